#!/usr/bin/env bash
# The servers the 001_kbss Sesame jobs use, on this machine, fetched through Maven (README, "Sesame jobs"):
#   start      the Sesame 2.8.11 HTTP server (jetty-runner 9.4) on http://127.0.0.1:18080/openrdf-sesame with
#              the repositories the jobs use and the taxonomy data loaded, and GreenMail (IMAPS 127.0.0.1:3993,
#              SMTP 127.0.0.1:3025, its HTTP API 127.0.0.1:18025, user mailbox-user, password secret)
#   mail FILE  sends mailbox-user a message with FILE (an .e5x archive) attached
#   stop       stops both
# Jars, logs, pids, repository data and greenmail.p12 (GreenMail's certificate, a trust store with password
# changeit for IMAPS clients) go to $LOCAL_SERVERS_DIR (default 001_kbss/target/local-servers).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${LOCAL_SERVERS_DIR:-$here/../target/local-servers}
sesame=http://127.0.0.1:18080/openrdf-sesame
taxonomy=$here/../src/main/resources/eccairs-aviation-3.4.0.2.rdf
versions="3.4.0.2 3.4.0.1 2.5.0.0 2.4.0.0 1.3.0.12 1.3.0.8"

fetch() { # artifact file: copies the artifact from Maven to $dir/lib/file
    [ -f "$dir/lib/$2" ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
        -Dartifact="$1" -DoutputDirectory="$dir/lib" >&2
}

wait_for() { # what command...: retries the command for up to 180 s
    local what=$1; shift
    for _ in $(seq 180); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
    echo "$what did not start, see $dir/*.log" >&2; stop; return 1
}

repo() { # id: a new memory repository
    curl -sf -X POST -H 'Content-Type: text/turtle' --data-binary @- \
        "$sesame/repositories/SYSTEM/statements?context=%3Curn:local-servers:$1%3E" <<TTL
@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.
@prefix rep: <http://www.openrdf.org/config/repository#>.
@prefix sr: <http://www.openrdf.org/config/repository/sail#>.
@prefix sail: <http://www.openrdf.org/config/sail#>.
@prefix ms: <http://www.openrdf.org/config/sail/memory#>.
<urn:local-servers:$1> a rep:RepositoryContext.
[] a rep:Repository; rep:repositoryID "$1"; rdfs:label "$1";
   rep:repositoryImpl [rep:repositoryType "openrdf:SailRepository"; sr:sailImpl [sail:sailType "openrdf:MemoryStore"]].
TTL
}

load() { # id graph content-type: statements read from stdin into the graph of the repository
    curl -sf -X POST -H "Content-Type: $3" --data-binary @- "$sesame/repositories/$1/statements?context=%3C$2%3E"
}

terms() { # version: terms of that taxonomy version for EccairsMergeModule, a-9002 only in the two oldest
    local v=$1 e=http://onto.fel.alvidor.cz/ontologies/eccairs
    echo "@prefix e-model: <$e/model/>. @prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>."
    echo "<$e/aviation-$v/a-9001> e-model:is-version-of <$e/aviation/a-9001>; rdfs:label \"Term $v\";"
    echo "  e-model:has-description \"term $v\"; e-model:has-detailed-description \"The term ($v)\"."
    case $v in 1.3.*) echo "<$e/aviation-$v/a-9002> e-model:is-version-of <$e/aviation/a-9002>; rdfs:label \"Old $v\";"
                      echo "  e-model:has-description \"old $v\"; e-model:has-detailed-description \"Old term ($v)\".";; esac
}

start() {
    if curl -sf "$sesame/protocol" >/dev/null 2>&1; then echo "a server already answers at $sesame" >&2; exit 1; fi
    mkdir -p "$dir/lib"
    fetch org.openrdf.sesame:sesame-http-server:2.8.11:war sesame-http-server-2.8.11.war
    fetch org.eclipse.jetty:jetty-runner:9.4.53.v20231009 jetty-runner-9.4.53.v20231009.jar
    fetch com.icegreen:greenmail-standalone:1.6.15 greenmail-standalone-1.6.15.jar
    (cd "$dir" && jar xf lib/greenmail-standalone-1.6.15.jar greenmail.p12)
    rm -rf "$dir/data"
    java --add-opens java.base/java.lang=ALL-UNNAMED -Dinfo.aduna.platform.appdata.basedir="$dir/data" \
        -jar "$dir/lib/jetty-runner-9.4.53.v20231009.jar" --host 127.0.0.1 --port 18080 --path /openrdf-sesame \
        "$dir/lib/sesame-http-server-2.8.11.war" >"$dir/sesame.log" 2>&1 &
    echo $! >"$dir/sesame.pid"
    java -Dgreenmail.setup.test.imaps -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 \
        -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=18025 -Dgreenmail.startup.timeout=60000 \
        -Dgreenmail.users=mailbox-user:secret@localhost -jar "$dir/lib/greenmail-standalone-1.6.15.jar" \
        >"$dir/greenmail.log" 2>&1 &
    echo $! >"$dir/greenmail.pid"
    wait_for Sesame curl -sf "$sesame/protocol"
    wait_for GreenMail curl -s -o /dev/null http://127.0.0.1:18025/
    for v in $versions; do
        repo "eccairs-aviation-$v"
        terms "$v" | load "eccairs-aviation-$v" "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-$v" text/turtle
    done
    load eccairs-aviation-3.4.0.2 http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2 application/rdf+xml <"$taxonomy"
    load eccairs-aviation-3.4.0.2 http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2 text/turtle \
        <"$here/taxonomy-3.4.0.2-mapping-terms.ttl"
    for id in eccairs-merge-latest sisel-dev UCL-05-04-2016-working-repo UCL-15b-2-2016; do repo "$id"; done
    load UCL-15b-2-2016 http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2 application/rdf+xml <"$taxonomy"
    echo "Sesame at $sesame, GreenMail IMAPS at 127.0.0.1:3993"
}

stop() {
    for s in sesame greenmail; do
        if [ -f "$dir/$s.pid" ]; then kill "$(cat "$dir/$s.pid")" 2>/dev/null || true; rm -f "$dir/$s.pid"; fi
    done
}

mail() { # file
    local name; name=$(basename "$1")
    { printf 'From: reporter@localhost\r\nTo: mailbox-user@localhost\r\nSubject: Occurrence report %s\r\n' "$name"
      printf 'MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary="part"\r\n\r\n'
      printf -- '--part\r\nContent-Type: text/plain\r\n\r\nThe report is attached.\r\n'
      printf -- '--part\r\nContent-Type: application/octet-stream; name="%s"\r\n' "$name"
      printf 'Content-Disposition: attachment; filename="%s"\r\nContent-Transfer-Encoding: base64\r\n\r\n' "$name"
      base64 "$1"
      printf -- '\r\n--part--\r\n'
    } | curl -sf smtp://127.0.0.1:3025 --mail-from reporter@localhost --mail-rcpt mailbox-user@localhost -T -
}

case ${1:-} in
    start) start ;;
    stop) stop ;;
    mail) mail "$2" ;;
    *) echo "usage: $0 start | stop | mail FILE.e5x" >&2; exit 2 ;;
esac
