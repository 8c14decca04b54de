// Build step of android-deps (run by Maven in initialize): for the AARs and jars listed in android-deps/pom.xml
// installs each AAR's classes.jar (with its libs/*.jar merged in) into the local repository as classifier
// "classes", writes the aggregate POMs android-main / android-test the app depends on, and extracts each
// AAR's res/ (rewritten for Debian's aapt) with the list of library packages for aapt's --extra-packages.
// Args: android-deps pom, local repository, output dir, version of the aggregates.
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Rebuilds the AAR and jar outputs for the dependency list only when the list or the repository
 * path has changed. main hashes the pom, returns early on a cache hit, and otherwise walks each
 * dependency. For each AAR it calls writeClasses and extractRes and notes the AAR's manifest
 * package when needed. Every dependency, whatever its type, is added to the main or test
 * aggregate. The aggregates and both list files are written before the done marker, so an
 * interrupted run never counts as finished.
 */
public class AndroidDeps {
    public static void main(String[] a) throws Exception {
        Path pom = Path.of(a[0]), repo = Path.of(a[1]), out = Path.of(a[2]);
        String version = a[3];
        byte[] pomBytes = Files.readAllBytes(pom);
        // The key is the SHA-256 hex of the pom bytes, a space, then the repository path, so
        // changing either one forces a full rebuild.
        String key = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(pomBytes)) + " " + repo;
        Path done = out.resolve("done");
        Path aggMain = repo.resolve("com/welmetec/zspeed/android-main/" + version + "/android-main-" + version + ".pom");
        // The aggregate check also reruns the build when the repository was wiped but the output
        // dir and its marker survived.
        if (Files.exists(done) && Files.readString(done).equals(key) && Files.exists(aggMain)) return;

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(pomBytes));
        NodeList deps = ((Element) doc.getElementsByTagName("dependencies").item(0)).getElementsByTagName("dependency");
        StringBuilder main = new StringBuilder(), test = new StringBuilder();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // res is cleared on every full run so that AARs dropped from the pom leave no stale
        // resource dirs behind.
        deleteTree(out.resolve("res"));
        for (int i = 0; i < deps.getLength(); i++) {
            Element d = (Element) deps.item(i);
            String g = text(d, "groupId"), art = text(d, "artifactId"), v = text(d, "version");
            // A dependency without a type counts as a jar: it gets an aggregate entry with no
            // classifier, and nothing is extracted.
            String type = Objects.requireNonNullElse(text(d, "type"), "jar");
            // This follows the Maven repository layout: for group androidx.core, artifact core and
            // version 1.9.0 the dir is androidx/core/core/1.9.0, holding core-1.9.0.aar and the
            // new core-1.9.0-classes.jar.
            Path dir = repo.resolve(g.replace('.', '/') + "/" + art + "/" + v);
            String classifier = "";
            if (type.equals("aar")) {
                classifier = "<classifier>classes</classifier>";
                try (ZipFile aar = new ZipFile(dir.resolve(art + "-" + v + ".aar").toFile())) {
                    writeClasses(aar, dir.resolve(art + "-" + v + "-classes.jar"));
                    // The dir is named group.artifact, so AARs with the same artifactId in
                    // different groups don't collide.
                    Path res = out.resolve("res/" + g + "." + art);
                    boolean hasRes = extractRes(aar, res);
                    if (hasRes) resDirs.add(res.toString());
                    ZipEntry rtxt = aar.getEntry("R.txt");
                    // An unknown R.txt size is reported as -1, which is not 0, so such an AAR
                    // still has its package recorded.
                    if (hasRes || (rtxt != null && rtxt.getSize() != 0)) {
                        String manifest = new String(aar.getInputStream(aar.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
                        // Only the first package attribute counts, and if the manifest has none,
                        // no package is added.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Only scope test goes to the test aggregate; a missing scope or any other scope goes
            // to main. Each entry excludes everything transitive, so an aggregate pulls in just
            // the listed artifacts.
            boolean isTest = "test".equals(text(d, "scope"));
            (isTest ? test : main).append("<dependency><groupId>").append(g).append("</groupId><artifactId>").append(art)
                .append("</artifactId><version>").append(v).append("</version>").append(classifier)
                .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
        }
        writeAggregate(repo, "android-main", version, main);
        writeAggregate(repo, "android-test", version, test);
        // One resource dir path is written per line, in pom order.
        Files.write(out.resolve("res-dirs.txt"), resDirs);
        // The packages are sorted and unique because they come from the TreeSet, and they are
        // joined with colons.
        Files.writeString(out.resolve("packages.txt"), String.join(":", packages));
        Files.writeString(done, key);
    }

    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        // Looks up descendants at any depth, takes the first in document order and trims it; gives
        // null when the tag is absent.
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    static void writeAggregate(Path repo, String name, String version, StringBuilder deps) throws IOException {
        // This is the same path that main's early-exit check looks for.
        Path f = repo.resolve("com/welmetec/zspeed/" + name + "/" + version + "/" + name + "-" + version + ".pom");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
            + "<groupId>com.welmetec.zspeed</groupId><artifactId>" + name + "</artifactId><version>" + version
            + "</version><packaging>pom</packaging><dependencies>\n" + deps + "</dependencies></project>\n");
    }

    // classes.jar plus libs/*.jar in one jar (first entry of a name wins)
    static void writeClasses(ZipFile aar, Path jar) throws IOException {
        // Building in a .tmp sibling and then moving it means a failure never leaves a partial jar
        // under the final name.
        Path tmp = jar.resolveSibling(jar.getFileName() + ".tmp");
        Set<String> seen = new HashSet<>();
        try (ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(tmp))) {
            List<ZipEntry> inner = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = aar.entries(); e.hasMoreElements(); ) {
                ZipEntry z = e.nextElement();
                // classes.jar is put first so its entries win any name clash, and the libs jars
                // follow in archive order.
                if (z.getName().equals("classes.jar")) inner.add(0, z);
                else if (z.getName().startsWith("libs/") && z.getName().endsWith(".jar")) inner.add(z);
            }
            for (ZipEntry z : inner) {
                try (ZipInputStream zi = new ZipInputStream(aar.getInputStream(z))) {
                    for (ZipEntry c; (c = zi.getNextEntry()) != null; ) {
                        // Directories are skipped, and seen.add returns false for a name already
                        // written, which drops the duplicate.
                        if (c.isDirectory() || !seen.add(c.getName())) continue;
                        // A fresh entry that carries only the name lets the output stream work out
                        // its own sizes and CRC.
                        zo.putNextEntry(new ZipEntry(c.getName()));
                        zi.transferTo(zo);
                    }
                }
            }
            // ZipOutputStream throws on close if no entry was written, so an AAR with no classes
            // still gets a minimal manifest.
            if (seen.isEmpty()) { zo.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF")); zo.write("Manifest-Version: 1.0\n".getBytes()); }
        }
        Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    // res/ for aapt 10 (API 29): android:lStar becomes a local attr, aapt2's <id name=""/> becomes an item
    static boolean extractRes(ZipFile aar, Path dest) throws IOException {
        boolean any = false;
        for (Enumeration<? extends ZipEntry> e = aar.entries(); e.hasMoreElements(); ) {
            ZipEntry z = e.nextElement();
            if (z.isDirectory() || !z.getName().startsWith("res/")) continue;
            byte[] b = aar.getInputStream(z).readAllBytes();
            if (z.getName().endsWith(".xml")) {
                // Example: <attr name="android:lStar"/> becomes a local float attr named
                // android_lStar, any android:lStar="0.5" attribute is removed, and <id
                // name="foo"/> becomes <item name="foo" type="id"/>. Files that are not XML are
                // copied byte for byte.
                String s = new String(b, "UTF-8")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
                b = s.getBytes("UTF-8");
            }
            // Drops the leading "res/", so res/values/values.xml lands at dest/values/values.xml.
            Path f = dest.resolve(z.getName().substring(4));
            Files.createDirectories(f.getParent());
            Files.write(f, b);
            any = true;
        }
        // True only if at least one file was written; directory entries alone don't count.
        return any;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts children before their parent dirs, so each dir is already empty when
        // it is deleted; failed deletes are ignored.
        try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
