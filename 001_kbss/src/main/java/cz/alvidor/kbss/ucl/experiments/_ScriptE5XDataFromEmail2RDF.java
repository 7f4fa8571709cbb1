/*
 * Pulls E5X aviation-occurrence reports out of an IMAP mailbox and stores them as RDF in a Sesame
 * repository, with smaller entry points that exercise single steps of the same path. The mail path
 * runs loadInputStreamFromEmail, then workWithFolder, then the shared E5XMLLoader, then
 * persistAndMap for each report. persistAndMap first writes the report through the JOPA entity
 * manager into a per-report named graph, then runs the five mapping SPARQL updates against that
 * graph through executeUpdate. The entity manager, parser, loader and mapping are static fields
 * shared by every method. They are built when the class initialises, so a repository must be
 * reachable before any method here runs.
 */
package cz.alvidor.kbss.ucl.experiments;

import com.sun.mail.imap.IMAPFolder;

import cz.alvidor.kbss.commons.io.NamedStream;
import cz.alvidor.kbss.eccairs.cfg.Configuration;
import cz.alvidor.kbss.eccairs.cfg.ConfigurationJopa;
import cz.alvidor.kbss.eccairs.report.e5xml.E5XMLLoader;
import cz.alvidor.kbss.eccairs.report.e5xml.e5x.E5XXMLParser;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.jopa.Persistence;
import cz.alvidor.kbss.jopa.model.EntityManagerFactoryImpl;
import cz.alvidor.kbss.jopa.model.EntityManagerImpl;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.ucl.MappingEccairsData2Aso;
import cz.alvidor.kbss.ucl.RLPE5XMapperContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang.StringUtils;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.Update;
import org.openrdf.query.UpdateExecutionException;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.config.RepositoryConfigException;
import org.openrdf.repository.manager.RepositoryProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class _ScriptE5XDataFromEmail2RDF {

    private static final Logger LOG = LoggerFactory.getLogger(_ScriptE5XDataFromEmail2RDF.class.getName());

    protected static final String repository = System.getProperty("sesame.server", "http://rdf-store.example/openrdf-sesame") + "/repositories/sisel-dev";

    /**
     * Touching this class runs its static initialisers first, so the entity manager factory is
     * created before any mail is read.
     */
    public static void main(String[] args) throws InterruptedException {

        //-- load e5x from email
        loadInputStreamFromEmail();
    }
    
    public static void javaTmpFile() {
        
        try {
            // The temp file is created in the working directory, and its name has a generated part
            // between the prefix and the ".tmp" suffix.
            File f = File.createTempFile("my_java_tmp_file.txt", ".tmp", new File("."));
            System.out.println("create tmp file : ");
            System.out.println(f.getAbsolutePath());
            PrintStream ps = new PrintStream(f);
            ps.print("Hello world!");
            
            System.out.println("tmp file deleted");
            System.out.println(f.getAbsolutePath());
            
            ps.print("Hello again!");
            System.out.println("write again to tmp file");
            System.out.println(f.getAbsolutePath());
            
            ps.close();
            System.out.println("tmp file closed");
            
            // The stream is closed before the delete, and both writes go through the same open
            // PrintStream.
            f.delete();
        } catch (IOException ex) {
            LOG.error(null, ex);
        }
    }
    
    public static void debugZipException() {
        
        InputStream is = null;
        try {
            // The path comes from the e5x.file property and falls back to a local default path
            // when the property is unset.
            String file = System.getProperty("e5x.file", "d:\\downloads\\2FA6D6D1AE15E611B897002655546824.e5x");
            is = new FileInputStream(file);
            // The file path serves as both the name and the third NamedStream argument. Each
            // report the loader yields is persisted and mapped by loadData.
            NamedStream ns = new NamedStream(file,is, file);
            loadData(ns);
        } catch (FileNotFoundException ex) {
            LOG.error(null, ex);
        } finally {
            
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                LOG.error(null, ex);
            }
        }
    }
    
    /**
     * Begins and commits an empty transaction, which only checks that the shared entity manager
     * can reach the repository.
     */
    public static void testJopaConfig() {
        
        em.getTransaction().begin();
        em.getTransaction().commit();
    }
    
    public static void randomTests() {
        
        String eccairsContext ="http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2";
        
        // The compiled patterns are discarded; Pattern.compile throws on invalid syntax, so these
        // calls only check that the patterns compile. The first would match a URI ending in /e-24
        // and capture 24.
        Pattern.compile(String.format("^%s/e-(\\w+)$", eccairsContext));
        Pattern.compile(String.format("^%s/a-(\\w+)$", eccairsContext));
        Pattern.compile(String.format("^%s/vl-a-(\\w+)$", eccairsContext));
        Pattern.compile(String.format("^%s/a-(\\w+)$", eccairsContext));
        
        System.out.println (String.format("^%s/e-(\\w+)$", eccairsContext));
        System.out.println (String.format("^%s/a-(\\w+)$", eccairsContext));
        System.out.println (String.format("^%s/vl-a-(\\w+)$", eccairsContext));
        System.out.println (String.format("^%s/vl-a-(\\w+)$", eccairsContext));
        System.out.println (String.format("^%s/a-(\\w+)$", eccairsContext));
        
    }
    
    public static void testEccairsAccessAPI_AttributeIds() {
        
       EccairsAccess ea = Configuration.getEccairAccessFactory().getEccairsVersion("3.4.0.2");
       
       System.out.println(ea.getValueListURI("5"));
        
    }
    
    public static void testEccairsAccrssAPI() {
        
       EccairsAccess ea = Configuration.getEccairAccessFactory().getEccairsVersion("3.4.0.2");
       
       // Round trip: id 1 gives a label, the label gives back an id, the id gives a URI, and the
       // URI is passed back to the label lookup. The same is done for attribute id 1.
       String id = "1";
       String l = ea.getEntityLabel(id);
       System.out.println(l);
       id = ea.getEntityId(l);
       System.out.println(id);
       String uri = ea.getEntityURI(id);
       System.out.println(uri);
       System.out.println(ea.getEntityLabel(uri));
       String aid = "1";
       String al = ea.getAttributeLabel(aid);
       System.out.println(al);
       String auri = ea.getAttributeURI(aid);
       System.out.println(auri);
       System.out.println(ea.getAttributeLabel(auri));
       
    }
    
    /**
     * Persistence unit "aaa" is opened with parameters derived from the repository URL. The result
     * is cast to the implementation type so that em can be created as EntityManagerImpl.
     */
    public static EntityManagerFactoryImpl emf = (EntityManagerFactoryImpl) Persistence.createEntityManagerFactory(
                "aaa",
                ConfigurationJopa.getPersistenceParams(repository)
    );
    
    public static EntityManagerImpl em = (EntityManagerImpl) emf.createEntityManager();
    
    /**
     * A single parser instance is shared by every caller, which is why loadReportFromPlainFile
     * resets it before each parse.
     */
    public static E5XXMLParser e5xParser = new E5XXMLParser(Configuration.getEccairAccessFactory());
    
    public static E5XMLLoader loader = new E5XMLLoader();
    
    public static SingeltonEccairsAccessFactory eaf = Configuration.getEccairAccessFactory();
    
    public static MappingEccairsData2Aso mapping = new MappingEccairsData2Aso(Configuration.getEccairAccessFactory());
    
    /**
     * Runs one fixed SPARQL update in a single transaction. Checked repository and query
     * exceptions are logged and not rethrown.
     */
    public static void executeUpdateExperiment() {
        try {
            final Repository r = RepositoryProvider.getRepository(repository);
            r.initialize();
            RepositoryConnection c = r.getConnection();
            try {
                c.begin();
                Update u = c.prepareUpdate(
                        QueryLanguage.SPARQL,
                        "DELETE{"
                        + "  <http://onto.fel.alvidor.cz/ontologies/ufo/Person> "
                        + "<x> "
                        + "<y>"
                        + "}"
                        + "WHERE{}",
                        "<http://example.org"
                );
                u.execute();
                c.commit();
            } finally {
                // rolls back the transaction if it is still active
                c.close();
            }
        } catch (RepositoryException ex) {
            LOG.error(null, ex);
        } catch (RepositoryConfigException ex) {
            LOG.error(null, ex);
        } catch (MalformedQueryException ex) {
            LOG.error(null, ex);
        } catch (UpdateExecutionException ex) {
            LOG.error(null, ex);
        }
    }
    
    /**
     * Each update gets its own connection and transaction, in argument order. The first failure is
     * logged and ends the loop, so earlier updates stay committed, the failed one is rolled back and
     * later ones never run.
     */
    public static void executeUpdate(String... updates) {
        
        try {
            // The repository is looked up and initialised again on every call, before any update
            // runs.
            final Repository r = RepositoryProvider.getRepository(repository);
            r.initialize();
            
            // each update runs in its own connection and transaction
            for (String update : updates) {

                RepositoryConnection c = r.getConnection();
                try {
                    c.begin();
                    System.out.println(update);
                    Update u = c.prepareUpdate(
                            QueryLanguage.SPARQL,
                            update
                    );
                    u.execute();
                    c.commit();
                } finally {
                    // rolls back the transaction if the update failed
                    c.close();
                }
                
            }
        } catch (RepositoryException ex) {
            LOG.error(null, ex);
        } catch (RepositoryConfigException ex) {
            LOG.error(null, ex);
        } catch (MalformedQueryException ex) {
            LOG.error(null, ex);
        } catch (UpdateExecutionException ex) {
            LOG.error(null, ex);
        }
    }
    
    /**
     * Every report the loader yields goes to persistAndMap, which returns at once for a null
     * report.
     */
    public static void loadData(NamedStream ns) {
       loader.prepareFor(ns).loadData().forEach(rt -> persistAndMap(rt));
    }
    
    public static EccairsReport loadReportFromPlainFile(String f) throws IOException {
        return loadReportFromPlainFile(new NamedStream(f));
    }
    
    /**
     * Because the parser is shared, its state would carry over between documents without the
     * reset, so calls must not overlap.
     */
    public static EccairsReport loadReportFromPlainFile(NamedStream ns) throws IOException {
        e5xParser.resetParser();
        e5xParser.parseDocument(ns);
        return e5xParser.getReport();
    }
    
    /**
     * Storing the report and mapping it are separate steps. The report's own transaction commits
     * before any mapping update runs, so a failed update leaves the stored report in place.
     */
    public static void persistAndMap(EccairsReport r) {
        if (r == null) {
            return;
        }
        String suri = "http://onto.fel.alvidor.cz/ontologies/report-"+r.getOriginFileName()+"-001";
        URI context = URI.create(suri);
        em.getTransaction().begin();
        em.persist(r, new EntityDescriptor(context));
        em.getTransaction().commit();

        // The five mapping updates run in this order, each in its own transaction, and all target
        // the graph built above.
        executeUpdate(
                mapping.getUFOTypesQuery(r.getTaxonomyVersion(),suri),
                mapping.generateEventsFromTypes(r.getTaxonomyVersion(),suri),
                mapping.generatePartOfRelationBetweenEvents(r.getTaxonomyVersion(), suri),
                mapping.fixOccurrenceReport(r.getTaxonomyVersion(), suri, r.getOccurrence()),
                mapping.fixOccurrenceAndEvents(r.getTaxonomyVersion(), suri, r.getOccurrence())
        );
    }
    
    /**
     * The file is opened by path through NamedStream, and each report it contains is persisted and
     * mapped.
     */
    public static void loadFromZipFile(String file) throws FileNotFoundException {
        NamedStream ns = new NamedStream(file);
        loader.prepareFor(ns).loadData().forEach(r -> persistAndMap(r));
    }
    
    public static void loadReportFromPlainFileExperiment() {

        try {
            // The path comes from the e5x.xml property. The file is parsed as plain XML without
            // the loader.
            EccairsReport r = loadReportFromPlainFile(System.getProperty("e5x.xml", "d:\\downloads\\2CA4319E9716E611B897002655546824\\2CA4319E9716E611B897002655546824.xml"));
            
            if (r != null) {
                System.out.println(r.getDomain());
            }
            
            // The graph URI is fixed here, so every run writes into the same graph whatever file
            // was parsed.
            String suri = "http://onto.fel.alvidor.cz/ontologies/report-2CA4319E9716E611B897002655546824.xml";
            URI context = URI.create(suri);
            em.getTransaction().begin();
            em.persist(r, new EntityDescriptor(context));
            em.getTransaction().commit();
            
        } catch (IOException ex) {
            LOG.error(null, ex);
        }
    }
    
    /**
     * Returns null when the connection or any step before workWithFolder throws, or when the inbox
     * is not an IMAPFolder. Errors are printed, not rethrown.
     */
    public static List<NamedStream> loadInputStreamFromEmail() {
        List<NamedStream> ret = null;
        try {
            // Host, user, password and port all come from system properties, with fixed defaults.
            String host = System.getProperty("mail.host", "imap.mail.example");
            String user = System.getProperty("mail.user", "mailbox-user");
            String password = System.getProperty("mail.password", "<password>");

            // create properties field
            Properties properties = new Properties();

            properties.setProperty("mail.store.protocol", "imaps");
            
            // Port 993 (or the mail.port setting) with fallback disabled means the connection is
            // TLS only, with no plain-text retry.
            properties.setProperty("mail.imaps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.setProperty("mail.imaps.socketFactory.fallback", "false");
            properties.setProperty("mail.imaps.socketFactory.port", System.getProperty("mail.port", "993"));

            // getDefaultInstance returns the JVM-wide default session, so these properties only
            // take effect if no default session exists yet.
            Session emailSession = Session.getDefaultInstance(properties);

            Store store = emailSession.getStore("imaps");
            store.connect(host,user, password);
            try {
            // The inbox is opened read-only, so reading messages does not change their flags on
            // the server.
            Folder emailFolder = store.getFolder("INBOX");
            
            
             // open the inbox folder
         emailFolder.open(Folder.READ_ONLY);
            
         // Getting message UIDs needs the IMAP folder type, so another folder type yields no
         // streams and a null result.
         if (emailFolder instanceof IMAPFolder) {
            ret = workWithFolder((IMAPFolder) emailFolder);
        }
         

            //close the store and folder objects
            emailFolder.close(false);
            } finally {
            // also closes the folder when anything above throws
            store.close();
            }

        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
   
    /**
     * Each matching attachment is loaded and persisted as soon as it is found, and only then added
     * to the list. Any stream in the returned list has therefore already been passed to the
     * loader.
     */
    public static List<NamedStream> workWithFolder(IMAPFolder emailFolder) {
        List<NamedStream> list = new ArrayList<>();
        try {
            
            // Message numbers start at 1, so this fetches only the first message in the folder.
            Message[] messages = emailFolder.getMessages(1,1);
            System.out.println("messages.length---" + messages.length);
            for (int i = 0, n = messages.length; i < n; i++) {
                Message message = messages[i];
                Object oc = message.getContent();
                if (oc instanceof MimeMultipart) {
                    MimeMultipart cont = (MimeMultipart) oc;
                    for (int ii=0;ii < cont.getCount(); ii++) {
                        BodyPart bp = cont.getBodyPart(ii);
                        
                        // The part's input stream is fetched before the name check, so this
                        // happens for every part, attachment or not.
                        String name = bp.getDataHandler().getName();
                        InputStream is  = bp.getDataHandler().getInputStream();
                        // Only parts whose name ends in .e5x, compared without case, are loaded,
                        // so plain body parts are skipped.
                        if (name != null && StringUtils.endsWithIgnoreCase(name, ".e5x")) {
                            System.out.println("part name "+name);
                                                                                
                            System.out.println("content type :"+ bp.getContentType());
                                                        
                            if (is != null) {
                                // The message's IMAP UID, turned into a string, becomes the
                                // stream's third argument, and the attachment name becomes its
                                // name.
                                NamedStream ns = new NamedStream(name,is, String.valueOf(emailFolder.getUID(message)));
                                
                                loader.prepareFor(ns).loadData().forEach(r -> persistAndMap(r));
                                list.add(ns);
                            } else {
                                System.out.println("!!! no stream ");
                            }
                        }
                    }
                }
                else System.out.println("Text: " + oc.toString());

                if (message.getContent() instanceof MimeMultipart) {
                    MimeMultipart content = (MimeMultipart) message.getContent();
                }

            }
        } catch (MessagingException ex) {
            LOG.error(null, ex);
        } catch (IOException ex) {
            LOG.error(null, ex);
        }
        // Logged MessagingException or IOException errors end the scan, and the list gathered so
        // far is still returned.
        return list;
    }
    
    public static void dateExperiments() {
        
        // Both calls pass the same string, with the T quoted inside it.
        RLPE5XMapperContext.parseDate("2016-05-08'T'19:24:00");
        RLPE5XMapperContext.parseDate("2016-05-08'T'19:24:00");
        
    }
    
}
