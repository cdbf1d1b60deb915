/*
 * main reads paired options, then for each AAR that is not excluded it unzips the archive into its
 * own work folder and rewrites its res in place. It then marks the folder with a .unpacked file,
 * so later runs reuse the rewritten tree. Every run still copies each classes.jar and libs jar
 * into the class folder. It also collects the res folders, and the manifest packages of libraries
 * whose R.txt is not empty. Those lists feed one aapt run, and fixRes has already rewritten each
 * folder before aapt reads it.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec plugin, JDK single-file launcher). It unpacks the AARs that
 * Maven lists, copies their classes into a class folder, makes their res readable by Debian's
 * aapt (v1), and runs aapt once to make R for the app and for every library package plus the
 * binary resource apk that Robolectric loads.
 *
 * Arguments: --aars LIST --exclude-aars LIST --classes DIR --work DIR
 *            [--manifest F --res DIR --assets DIR --framework APK --gen DIR --apk F]
 */
public class AndroidAars {

    /**
     * Matches the self-closing id shorthand; group 1 is the id name, which fixRes rewrites as an
     * item of type id.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Takes the leading whitespace along with the attribute, so removing it leaves the tag intact.
     */
    static final Pattern LSTAR_ATTR = Pattern.compile("\\s*android:lStar=\"[^\"]*\"");
    /**
     * Group 1 is the macro name and group 2 its body up to the first '<', so a body that holds
     * markup does not match; trailing whitespace is consumed so removal leaves no blank gap.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Matches only when format comes before name; fixRes keeps just the name, turning the
     * declaration into a plain reference to the framework attr.
     */
    static final Pattern FRAMEWORK_ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Map<String, List<String>> opts = new HashMap<>();
        // Arguments are read as key-value pairs; a trailing key with no value is dropped, and a
        // repeated key keeps all its values in order.
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.computeIfAbsent(args[i], k -> new ArrayList<>()).add(args[i + 1]);
        }
        List<Path> aars = paths(first(opts, "--aars"));
        Set<String> excluded = new HashSet<>();
        // Exclusion compares file names only, so an AAR with the same name at any path is skipped.
        for (Path p : paths(first(opts, "--exclude-aars"))) excluded.add(p.getFileName().toString());
        Path classes = Paths.get(first(opts, "--classes"));
        Path work = Paths.get(first(opts, "--work"));
        Files.createDirectories(classes);
        Files.createDirectories(work);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            if (excluded.contains(name)) continue;
            // For example, lib.aar unpacks into work/lib.
            Path dir = work.resolve(name.replaceAll("\\.aar$", ""));
            // The marker is written only after unzip and fixRes both succeed, so a run that failed
            // part-way unpacks again next time.
            if (!Files.exists(dir.resolve(".unpacked"))) {
                unzip(aar, dir);
                fixRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".unpacked"));
            }
            // This runs on every pass; copyJar skips entries that look already copied.
            copyJar(dir.resolve("classes.jar"), classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : ds) copyJar(jar, classes);
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt get their own R class; the LinkedHashSet keeps
            // AAR order and drops repeated packages.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Without --manifest the run only fills the class folder.
        if (first(opts, "--manifest") != null) aapt(opts, work, resDirs, packages);
    }

    /**
     * Builds one aapt package command: -m creates package folders under --gen, -f overwrites
     * earlier output, and --auto-add-overlay lets a later -S folder add resources that earlier
     * ones lack.
     */
    static void aapt(Map<String, List<String>> opts, Path work, List<Path> resDirs, Set<String> packages) throws Exception {
        Path gen = Paths.get(first(opts, "--gen"));
        Files.createDirectories(gen);
        // Library attrs that the API-29 framework lacks are declared once as app attrs.
        Path shim = work.resolve("shim-res/values");
        // The shim is rewritten on every run. fixRes renames references to android:lStar as
        // android_lStar, and this file declares that attr.
        Files.createDirectories(shim);
        Files.write(shim.resolve("shim_attrs.xml"),
                "<resources><attr name=\"android_lStar\" format=\"float\"/></resources>\n".getBytes("UTF-8"));
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", first(opts, "--manifest"), "-I", first(opts, "--framework")));
        // --res may be given several times; folders that do not exist are skipped.
        for (String res : opts.getOrDefault("--res", Collections.emptyList())) {
            if (Files.isDirectory(Paths.get(res))) { cmd.add("-S"); cmd.add(res); }
        }
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        // The parent folder, shim-res, is passed because aapt expects a res root that contains
        // values.
        cmd.add("-S"); cmd.add(shim.getParent().toString());
        String assets = first(opts, "--assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        cmd.add("-J"); cmd.add(gen.toString());
        // aapt writes the same R class again under each listed package, joined with ':', such as
        // "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.add("-F"); cmd.add(first(opts, "--apk"));
        // Error output is merged into standard output and read fully before waitFor, so aapt
        // cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        // A non-zero exit prints the command and aapt's output, then exits with status 1 so the
        // calling build step fails.
        if (p.waitFor() != 0) {
            System.err.println(String.join(" ", cmd));
            System.err.println(out);
            System.exit(1);
        }
    }

    /** Rewrites what only aapt2 reads: the id shorthand and the API-31 lStar attribute. */
    static void fixRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files = new ArrayList<>();
        // All files are listed first, so macros from every file are known before any file is
        // rewritten.
        try (java.util.stream.Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).forEach(files::add); }
        // aapt2 macros are expanded where they are used.
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(new String(Files.readAllBytes(f), "UTF-8"));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            String text = new String(Files.readAllBytes(f), "UTF-8");
            String fixed = MACRO.matcher(text).replaceAll("");
            // Up to five passes let a macro whose body names another macro expand fully; for
            // example @macro/a giving @macro/b giving a value takes two passes. Unknown names stay
            // as written.
            for (int round = 0; round < 5 && fixed.contains("@macro/"); round++) {
                Matcher m = MACRO_REF.matcher(fixed);
                StringBuffer sb = new StringBuffer();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                fixed = sb.toString();
            }
            fixed = FRAMEWORK_ATTR_FORMAT.matcher(fixed).replaceAll("<attr name=\"$1\"");
            fixed = ID_TAG.matcher(fixed).replaceAll("<item type=\"id\" name=\"$1\"/>");
            // References to android:lStar now point to the shim attr; the next line removes
            // android:lStar values from tags.
            fixed = fixed.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\"/>");
            fixed = LSTAR_ATTR.matcher(fixed).replaceAll("");
            // aapt2 takes forward id references in layouts; aapt needs them declared.
            if (f.getParent().getFileName().toString().startsWith("layout")) fixed = fixed.replace("\"@id/", "\"@+id/");
            // Files that did not change are not written back.
            if (!fixed.equals(text)) Files.write(f, fixed.getBytes("UTF-8"));
        }
        // Resource dirs for API levels above the framework-res that aapt links against.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path d : ds) {
                // The qualifier can sit anywhere in the name: values-v31 and drawable-night-v30
                // are deleted, while values-v29 is kept.
                Matcher m = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(d);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        // Clearing the folder first drops files left by an earlier unzip.
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, for example one using ../, is
                // skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyJar(Path jar, Path classes) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // && binds tighter than ||, so directories and META-INF entries are skipped,
                // except META-INF/services.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                // An existing file of the same size counts as copied. When getSize is -1 (size
                // unknown) the sizes never match, and the file is copied.
                if (Files.exists(out) && Files.size(out) == e.getSize()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Files.walk lists each folder before its contents, so reversing the list deletes children
     * first and each folder is empty when it is removed.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        List<Path> all = new ArrayList<>();
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) { s.forEach(all::add); }
        Collections.reverse(all);
        for (Path p : all) Files.delete(p);
    }

    /**
     * Returns null for a missing key, for no values, or for an empty first value, so an empty
     * argument counts as absent.
     */
    static String first(Map<String, List<String>> opts, String key) {
        List<String> v = opts.get(key);
        return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
    }

    /**
     * Splits on the platform path separator, trims each part and skips blank parts; null gives an
     * empty list.
     */
    static List<Path> paths(String list) {
        List<Path> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.split(File.pathSeparator)) if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
        return out;
    }
}
