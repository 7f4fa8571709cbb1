/*
 * Helpers for integration tests: start() makes sure the local Sesame and mail servers run and
 * publishes their settings as system properties, ask() runs a SPARQL ASK against a repository,
 * e5x() writes a test archive and out() captures console output.
 */
package cz.alvidor.kbss;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.jena.query.QueryExecutionFactory;

/**
 * For the tests of the Sesame jobs: starts the Sesame server and GreenMail with
 * sesame/local-servers.sh (once, and stopped when the JVM ends) unless a Sesame server already
 * answers, and points the jobs' settings at them.
 */
public class LocalServers {

    public static final String SESAME = "http://127.0.0.1:18080/openrdf-sesame";

    private static boolean started;

    /**
     * Synchronized so the started flag is read and set by one thread at a time; the properties are
     * set again on every call.
     */
    public static synchronized void start() throws Exception {
        if (!started && !answers()) {
            script("start");
            // The stop hook is registered only when this process ran the start script, so a server
            // found already answering is left running.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> script("stop")));
        }
        // Set even when a server already answered, so later calls skip both the probe and the
        // script.
        started = true;
        System.setProperty("sesame.server", SESAME);
        System.setProperty("mail.host", "127.0.0.1");
        System.setProperty("mail.port", "3993");
        System.setProperty("mail.password", "secret");
        System.setProperty("javax.net.ssl.trustStore", new File("target/local-servers/greenmail.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    static boolean answers() {
        try {
            // A refused connection or any other IOException counts as not answering, as does a
            // status other than 200.
            return ((HttpURLConnection) new URL(SESAME + "/protocol").openConnection()).getResponseCode() == 200;
        } catch (IOException ex) {
            return false;
        }
    }

    public static void script(String... args) {
        try {
            // Two slots for the interpreter and the script path, then the arguments, e.g.
            // script("start") runs bash sesame/local-servers.sh start relative to the working
            // directory.
            String[] command = new String[args.length + 2];
            command[0] = "bash";
            command[1] = "sesame/local-servers.sh";
            System.arraycopy(args, 0, command, 2, args.length);
            // Blocks until the script ends; a non-zero exit code fails the calling test.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        } catch (IOException | InterruptedException ex) {
            // Wrapped unchecked so the method can run inside the shutdown hook's lambda.
            throw new IllegalStateException(ex);
        }
    }

    public static boolean ask(String repository, String query) {
        return QueryExecutionFactory.sparqlService(SESAME + "/repositories/" + repository, query).execAsk();
    }

    /**
     * An .e5x archive, dir/name, holding the test report /sesame/OR-2016-0042.xml.
     */
    public static File e5x(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
                InputStream xml = LocalServers.class.getResourceAsStream("/sesame/OR-2016-0042.xml")) {
            zip.putNextEntry(new ZipEntry("OR-2016-0042.xml"));
            IOUtils.copy(xml, zip);
        }
        return f;
    }

    /**
     * What the task prints to System.out.
     */
    public static String out(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Auto-flush makes each println reach the buffer; the original stream is restored in
        // finally even when the task throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            task.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
