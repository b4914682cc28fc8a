import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin before the compile):
 * <ol>
 * <li>links the source folders that are in the build under target/app-src;</li>
 * <li>unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
 * target/aar-classes, their res to target/aar/NAME/res (patched where Debian's aapt, of Android 10,
 * can't read them);</li>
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
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new TreeMap<>();
        Path aarDir = target.resolve("aars");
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
            if (Files.exists(out.resolve("res")) && !list(out.resolve("res"), "").isEmpty()) resDirs.add(out.resolve("res"));
            Path rTxt = out.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) libraryRTxt.put(manifestPackage(out.resolve("AndroidManifest.xml")), rTxt);
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Files.createDirectories(target.resolve("aapt"));
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { aapt.add("-S"); aapt.add(res.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.exists(assets)) { aapt.add("-A"); aapt.add(assets.toString()); }
        aapt.addAll(Arrays.asList("-F", target.resolve("resources.ap_").toString(), "-m", "-J", target.resolve("aapt").toString(),
                "--output-text-symbols", target.toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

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
