import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin before the compile):
 * <ol>
 * <li>links the source folders that are in the build under target/app-src;</li>
 * <li>unpacks the AARs that maven-dependency-plugin copied to target/aar-files: their classes go to
 * target/aar-classes, their res to target/aar/NAME/res (patched where Debian's aapt, of Android 10,
 * can't read them; the old support library's res keeps only what no androidx AAR defines);</li>
 * <li>runs aapt on the app's res and the AARs' res: target/resources.ap_ and target/R.txt;</li>
 * <li>writes the R classes: the full set for the app's packages, and for each AAR its own symbols
 * with the app's ids;</li>
 * <li>writes the Robolectric test config (com/android/tools/test_config.properties).</li>
 * </ol>
 * Arguments: basedir, target dir, framework-res.apk, the extra R packages (comma list), the source folders
 * (comma list, "." for all of src/main/java).
 */
public class AndroidRes {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        List<String> extraPackages = split(args[3]), folders = split(args[4]);

        Path srcView = target.resolve("app-src");
        deleteTree(srcView);
        Files.createDirectories(srcView);
        for (String folder : folders) {
            Path real = base.resolve("src/main/java").resolve(folder).normalize();
            // keep the package path, so that kotlinc finds the Java classes by their folders
            if (folder.equals(".")) {
                try (Stream<Path> top = Files.list(real)) {
                    for (Path child : top.collect(Collectors.toList()))
                        Files.createSymbolicLink(srcView.resolve(child.getFileName().toString()), child);
                }
                continue;
            }
            Path link = srcView.resolve(folder);
            Files.createDirectories(link.getParent());
            Files.createSymbolicLink(link, real);
        }

        Path classes = target.resolve("aar-classes");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>(), supportRes = new ArrayList<>();
        Map<String, Path> libraryRTxt = new TreeMap<>();
        Path aarDir = target.resolve("aar-files");
        List<Path> aars = Files.exists(aarDir) ? list(aarDir, ".aar") : new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            if (!Files.exists(out.resolve(".done"))) {
                unzip(aar, out);
                for (Path jar : jars(out)) unzip(jar, classes);
                if (Files.exists(out.resolve("res"))) patchRes(out.resolve("res"));
                Files.createFile(out.resolve(".done"));
            }
            String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
            if (Files.exists(out.resolve("res")) && !list(out.resolve("res"), "").isEmpty()) {
                resDirs.add(out.resolve("res"));
                if (pkg.startsWith("android.support.")) supportRes.add(out.resolve("res"));
            }
            Path rTxt = out.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) libraryRTxt.put(pkg, rTxt);
        }
        // The old support library (for uCrop) has the same resource names as androidx, its successor, and aapt can't
        // take both (attrs "already defined with incompatible format"): a first run without it gives the names the
        // rest defines, and the support AARs keep only the others (the few that androidx dropped) and their layouts.
        if (!supportRes.isEmpty()) {
            List<Path> rest = new ArrayList<>(resDirs);
            rest.removeAll(supportRes);
            aapt(base, framework, rest, null, target.resolve("aapt-nosupport"));
            Set<String> defined = new HashSet<>();
            readRTxt(target.resolve("aapt-nosupport/R.txt")).forEach((type, names) -> names.keySet().forEach(n -> defined.add(type + " " + n)));
            for (Path res : supportRes) supportOnly(res, defined);
        }
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        aapt(base, framework, resDirs, target.resolve("resources.ap_"), target);

        Map<String, Map<String, String>> symbols = readRTxt(target.resolve("R.txt"));
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        String appPackage = manifestPackage(manifest);
        List<String> appPackages = new ArrayList<>(extraPackages);
        appPackages.add(0, appPackage);
        for (String pkg : appPackages) writeR(rOut, pkg, symbols, null);
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            if (appPackages.contains(lib.getKey())) continue;
            writeR(rOut, lib.getKey(), symbols, readRTxt(lib.getValue()));
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + appPackage), StandardCharsets.UTF_8);
    }

    static List<String> split(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(x -> x.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> jars(Path aar) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.exists(aar.resolve("libs"))) jars.addAll(list(aar.resolve("libs"), ".jar"));
        return jars;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three changes that let Debian's aapt read these AARs' resources. */
    static void patchRes(Path res) throws IOException {
        Pattern styleableAttr = Pattern.compile("<attr (?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]*\")(?:\\s+format=\"[^\"]*\")?");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), patched;
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    patched = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    patched = styleableAttr.matcher(patched).replaceAll("<attr $1");
                } else {
                    patched = text.replace("\"@id/", "\"@+id/");
                }
                if (!patched.equals(text)) Files.write(f, patched.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs aapt on the app's res and resDirs: the R.java files to out/aapt, R.txt to out, the package to apk if given. */
    static void aapt(Path base, String framework, List<Path> resDirs, Path apk, Path out) throws Exception {
        Files.createDirectories(out.resolve("aapt"));
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework, "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { aapt.add("-S"); aapt.add(res.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (apk != null && Files.exists(assets)) { aapt.add("-A"); aapt.add(assets.toString()); }
        if (apk != null) { aapt.add("-F"); aapt.add(apk.toString()); }
        aapt.addAll(Arrays.asList("-m", "-J", out.resolve("aapt").toString(), "--output-text-symbols", out.toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static final String SUPPORT = "support_";

    /**
     * Keeps in a support AAR's res only what {@code defined} (the "type name"s the rest defines) lacks: the rest goes,
     * files and elements of values files, but for the layouts, which name support classes where androidx's name
     * androidx classes: they stay as support_NAME (the support packages' R classes point there).
     */
    static void supportOnly(Path res, Set<String> defined) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Set<String> renamed = new HashSet<>();
        for (Path f : files) if (type(f).equals("layout") && defined.contains("layout " + resName(f))) renamed.add(resName(f));
        Pattern layoutRef = Pattern.compile("@layout/(\\w+)");
        for (Path f : files) {
            String type = type(f);
            if (type.equals("layout")) {
                if (renamed.contains(resName(f))) f = Files.move(f, f.resolveSibling(SUPPORT + f.getFileName()));
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                Matcher m = layoutRef.matcher(text);
                StringBuffer patched = new StringBuffer();
                while (m.find()) m.appendReplacement(patched, "@layout/" + (renamed.contains(m.group(1)) ? SUPPORT : "") + m.group(1));
                m.appendTail(patched);
                if (!patched.toString().equals(text)) Files.write(f, patched.toString().getBytes(StandardCharsets.UTF_8));
                continue;
            }
            if (!type.equals("values")) {
                if (defined.contains(type + " " + resName(f))) Files.delete(f);
                continue;
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
            boolean changed = false;
            for (Node n = doc.getDocumentElement().getFirstChild(), next; n != null; n = next) {
                next = n.getNextSibling();
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                String tag = e.getTagName(), t = tag.equals("item") ? e.getAttribute("type")
                        : tag.equals("declare-styleable") ? "styleable" : tag.endsWith("array") ? "array" : tag;
                if (defined.contains(t + " " + e.getAttribute("name").replace('.', '_'))) {
                    n.getParentNode().removeChild(n);
                    changed = true;
                }
            }
            if (changed) TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f.toFile()));
        }
    }

    /** A res file's type (its folder without qualifiers) and name (without extension). */
    static String type(Path f) { return f.getParent().getFileName().toString().split("-")[0]; }
    static String resName(Path f) { return f.getFileName().toString().replaceAll("\\..*", ""); }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** type -> (name -> "int VALUE" or "int[] { ... }"), in file order. */
    static Map<String, Map<String, String>> readRTxt(Path rTxt) throws IOException {
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            types.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], f[0] + " " + f[3]);
        }
        return types;
    }

    /** Writes PACKAGE.R with the app's ids: all symbols, or only those named in {@code only}. */
    static void writeR(Path out, String pkg, Map<String, Map<String, String>> symbols,
                       Map<String, Map<String, String>> only) throws IOException {
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : symbols.entrySet()) {
            Map<String, String> wanted = only == null ? type.getValue() : only.get(type.getKey());
            if (wanted == null) continue;
            sb.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String name : wanted.keySet()) {
                String value = type.getValue().get(name);
                if (pkg.startsWith("android.support.") && type.getValue().containsKey(SUPPORT + name)) value = type.getValue().get(SUPPORT + name);
                if (value == null) continue;
                String[] tv = value.split(" ", 2);
                sb.append("    public static final ").append(tv[0]).append(' ').append(name).append(" = ")
                        .append(tv[1]).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
