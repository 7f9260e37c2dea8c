// Build step run by Maven (exec-maven-plugin, phase generate-sources) as a JDK single-file
// program: unpacks the AARs' classes, links the app's and the libraries' resources with Debian's
// aapt v1, writes the libraries' R classes and checks that the given R.java is true.
//   java build/Prep.java <basedir> <buildDir> <runtime AAR list> <test AAR list>
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.jaldera.lfs";
    // aapt v1 insists that attr is type 1; R.java has anim there and attr at 4. The pins swap the
    // two for aapt and the linked table is swapped back afterwards.
    static final int ANIM = 0x01, ATTR = 0x04;

    /**
     * Set once at the start of main and read by later steps, writeLibR among them, so those steps
     * work only after main has filled them in.
     */
    static Path base, out;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        out = Paths.get(args[1]).toAbsolutePath();
        Path classes = out.resolve("classes"), testClasses = out.resolve("test-classes");
        Path aarDir = out.resolve("aar"), resOut = out.resolve("res-link");
        // Each output folder is emptied and recreated, so classes, resources or R sources from an
        // earlier run cannot carry over into this one.
        for (Path p : List.of(classes, testClasses, aarDir, resOut, out.resolve("generated-sources/lib-r"))) wipe(p);

        List<Path> runtime = readList(Paths.get(args[2]));
        Set<Path> runtimeSet = new HashSet<>(runtime);
        // An AAR on both lists is dropped from the test list, so it is unpacked only once, into
        // classes. Test-only AARs contribute classes alone; none of their resources are linked.
        List<Path> testOnly = readList(Paths.get(args[3])).stream().filter(p -> !runtimeSet.contains(p)).collect(Collectors.toList());
        for (Path aar : testOnly) unpackClasses(aar, testClasses);

        // The framework's attribute names are needed before any library XML is adapted, since
        // adapt drops android: attributes missing from this set.
        Set<String> frameworkAttrs = frameworkAttrs();
        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        int n = 0;
        for (Path aar : runtime) {
            unpackClasses(aar, classes);
            // The index prefix keeps the folders apart when two AARs share a file name, and keeps
            // them in list order, which is also the order of their -S folders. The third AAR,
            // core.aar, becomes 02-core.
            Path dir = aarDir.resolve(String.format("%02d-%s", n++, aar.getFileName().toString().replace(".aar", "")));
            try (ZipFile z = new ZipFile(aar.toFile())) {
                String pkg = null;
                ZipEntry m = z.getEntry("AndroidManifest.xml");
                if (m != null) {
                    // The package is read by a regex over the manifest text, taking the first
                    // package attribute found. With no manifest or no match, the library gets no R
                    // class.
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8));
                    if (pm.find()) pkg = pm.group(1);
                }
                ZipEntry r = z.getEntry("R.txt");
                // An empty or absent R.txt, or an unknown package, leaves the AAR out of libRTxt.
                // When two AARs share one package, the later R.txt is kept at the earlier one's
                // place in the map.
                if (pkg != null && r != null && r.getSize() != 0) {
                    Path rt = dir.resolve("R.txt");
                    Files.createDirectories(dir);
                    Files.write(rt, z.getInputStream(r).readAllBytes());
                    libRTxt.put(pkg, rt);
                }
                boolean hasRes = false;
                Map<String, String> macros = new HashMap<>();
                Set<String> fractions = new HashSet<>();
                // A first pass over all values files gathers macro bodies and percent-valued
                // dimens. The second pass can then rewrite a reference even when the definition is
                // in another file.
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (!e.getName().startsWith("res/values") || !e.getName().endsWith(".xml")) continue;
                    Matcher mm = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                    // The fraction scan runs on the file text with the macro definitions cut out.
                    Matcher fm = Pattern.compile("<dimen name=\"([^\"]+)\">[-0-9.]+%</dimen>").matcher(mm.reset().replaceAll(""));
                    while (fm.find()) fractions.add(fm.group(1));
                }
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                    String[] parts = e.getName().split("/");
                    if (parts.length != 3 || tooNew(parts[1])) continue;
                    Path target = dir.resolve(e.getName());
                    Files.createDirectories(target.getParent());
                    byte[] data = z.getInputStream(e).readAllBytes();
                    // Only XML is adapted; images and other files are copied byte for byte.
                    if (parts[2].endsWith(".xml")) data = adapt(new String(data, StandardCharsets.UTF_8), frameworkAttrs, macros, fractions).getBytes(StandardCharsets.UTF_8);
                    Files.write(target, data);
                    hasRes = true;
                }
                // An AAR whose resources were all skipped adds no -S folder.
                if (hasRes) libRes.add(dir.resolve("res"));
            }
        }

        // Pins from the given R.java, and an id item for every @id that anything refers to.
        Path appRes = base.resolve("src/main/res");
        // Keys have the form "type name", such as "layout main".
        Map<String, Long> given = readGivenR(base.resolve("src/main/java/com/jaldera/lfs/R.java"));
        Path pins = out.resolve("res-pins/values");
        Files.createDirectories(pins);
        // public.xml gives the ids with types 1 and 4 already swapped, as aapt must see them.
        Files.writeString(pins.resolve("public.xml"), publicXml(given, appRes));
        // A sorted set, so ids.xml declares each id once, however often it is referred to.
        Set<String> ids = new TreeSet<>();
        for (String k : given.keySet()) if (k.startsWith("id ")) ids.add(k.substring(3));
        List<Path> allRes = new ArrayList<>();
        allRes.add(appRes);
        allRes.addAll(libRes);
        // Matches both @id/x and @+id/x. @android:id/x does not match, since "id/" must directly
        // follow "@" or "@+".
        Pattern idRef = Pattern.compile("@(?:\\+)?id/([A-Za-z0-9_.]+)");
        for (Path d : allRes) try (Stream<Path> s = Files.walk(d)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher im = idRef.matcher(Files.readString(f));
                while (im.find()) ids.add(im.group(1));
            }
        }
        StringBuilder idXml = new StringBuilder("<resources>\n");
        for (String id : ids) idXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(pins.resolve("ids.xml"), idXml.append("</resources>\n").toString());

        Path scratch = out.resolve("aapt-java");
        wipe(scratch);
        // The assets folder is created, even if empty, because the test config at the end names
        // it.
        Files.createDirectories(out.resolve("assets"));
        // The -S folders come in this order: the app's res, then res-pins (the parent of the
        // values folder that holds public.xml and ids.xml), then each library in runtime order.
        // --auto-add-overlay lets the later folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--no-crunch", "--auto-add-overlay",
                "--non-constant-id", "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", appRes.toString(), "-S", pins.getParent().toString()));
        for (Path d : libRes) { cmd.add("-S"); cmd.add(d.toString()); }
        Path apk = resOut.resolve("resources.ap_");
        // aapt writes the linked table into resources.ap_, its R.java under the scratch folder,
        // and R.txt into res-link.
        cmd.addAll(List.of("-F", apk.toString(), "-J", scratch.toString(), "--output-text-symbols", resOut.toString()));
        // inheritIO sends aapt's output straight to the build log; a nonzero exit ends the build
        // through fail.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) fail("aapt failed");

        // Until these steps run, the apk and R.txt carry aapt's numbering, with attr at type 1 and
        // anim at 4. Afterwards both match R.java.
        swapApk(apk);
        Path rTxt = resOut.resolve("R.txt");
        List<String> lines = Files.readAllLines(rTxt).stream().map(Prep::swapLine).collect(Collectors.toList());
        Files.write(rTxt, lines);
        Map<String, String> table = new HashMap<>();
        for (String l : lines) {
            // A line such as "int anim fade 0x7f010000" becomes key "anim fade" with value
            // "0x7f010000". A styleable array line keeps its whole "{ ... }" list as the value.
            String[] f = l.split(" ", 4);
            if (f.length == 4) table.put(f[1] + " " + f[2], f[3]);
        }
        // Runs before writeLibR, so a mismatch stops the build before any library R class is
        // written, unless LFS_PARTIAL_RES is set.
        checkGiven(given, table);
        writeLibR(libRTxt, table);

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The properties file on the test classpath points tests at the swapped resources.ap_, the
        // app manifest, the assets folder and the app package.
        Files.writeString(cfg, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_merged_assets=" + out.resolve("assets") + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Prints the message and then exits with status 1, ending the JVM at once, so nothing after a
     * call to fail runs.
     */
    static void fail(String msg) {
        System.err.println("Prep: " + msg);
        System.exit(1);
    }

    static void wipe(Path p) throws IOException {
        // Children sort after their parents, so the reversed order deletes each file before its
        // folder. A missing path is simply created.
        if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
        Files.createDirectories(p);
    }

    static List<Path> readList(Path f) throws IOException {
        // A missing or blank list file gives an empty list. Otherwise the entries are split on the
        // platform path separator; on Unix, "a.aar:b.aar" gives two paths.
        String s = Files.exists(f) ? Files.readString(f).trim() : "";
        if (s.isEmpty()) return new ArrayList<>();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static void unpackClasses(Path aar, Path into) throws IOException {
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String name = e.getName();
                // classes.jar and every jar under libs/ are unpacked into one folder. A class
                // present in two AARs keeps the copy from the AAR unpacked last.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // module-info classes and the multi-release copies under
                            // META-INF/versions are skipped, leaving one flat class tree.
                            if (c.isDirectory() || c.getName().endsWith("module-info.class") || c.getName().startsWith("META-INF/versions/")) continue;
                            Path t = into.resolve(c.getName());
                            Files.createDirectories(t.getParent());
                            // Copying from the ZipInputStream takes only the current entry's
                            // bytes, since reads stop at the end of the entry.
                            Files.copy(jar, t, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** Resource folders for API 30 and later are beyond framework-res (API 29): left out. */
    static boolean tooNew(String folder) {
        // Only the first -vNN qualifier counts. "values-v31" is dropped, while "drawable-v21" and
        // "values-night" are kept.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static Set<String> frameworkAttrs() throws Exception {
        // Parses aapt's text dump of framework-res, keeping the names of android:attr entries
        // whose ids start with 0x0101. The output is read in full before waitFor, so a full pipe
        // cannot stall aapt.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    /** Rewrites what aapt v1 cannot read in a current library's resource XML. */
    static String adapt(String xml, Set<String> frameworkAttrs, Map<String, String> macros, Set<String> fractions) {
        // Macro definitions are removed first. Then each @macro/name that ends an element's text
        // or an attribute value is replaced by the macro body. This repeats for up to three
        // rounds, so a body that is itself a macro reference resolves too.
        xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        for (int round = 0; round < 3 && xml.contains("@macro/"); round++)
            for (Map.Entry<String, String> e : macros.entrySet()) xml = xml.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
        // Both the self-closing and the empty-element form of <id> become the <item type="id">
        // form.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A dimen such as 50% becomes a fraction item. @dimen/ references to names collected as
        // fractions become @fraction/ references, but only where the reference ends an element's
        // text.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
        for (String f : fractions) xml = xml.replace("@dimen/" + f + "<", "@fraction/" + f + "<");
        // android: attributes and style items newer than framework-res are dropped.
        StringBuffer sb = new StringBuffer();
        // An android: attribute not found among framework-res's attrs is removed together with the
        // whitespace before it. Known ones are put back unchanged, quoted so that $ and \ stay
        // literal.
        Matcher am = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(xml);
        while (am.find()) am.appendReplacement(sb, frameworkAttrs.contains(am.group(1)) ? Matcher.quoteReplacement(am.group()) : "");
        am.appendTail(sb);
        xml = sb.toString();
        sb = new StringBuffer();
        // In the same way, a style item naming an unknown android: attribute is removed whole.
        // Only items whose value contains no child element match.
        Matcher im = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(xml);
        while (im.find()) im.appendReplacement(sb, frameworkAttrs.contains(im.group(1)) ? Matcher.quoteReplacement(im.group()) : "");
        im.appendTail(sb);
        xml = sb.toString();
        // In a declare-styleable: each attr once, and no format on android: attrs.
        sb = new StringBuffer();
        // DOTALL lets a match span lines, and the lazy body ends at the first closing tag, so each
        // styleable is handled on its own.
        Matcher dm = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(xml);
        while (dm.find()) {
            // Both attribute orders are covered: format before name, and name followed by format.
            String body = dm.group(2).replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
            Set<String> seen = new HashSet<>();
            StringBuffer b = new StringBuffer();
            // Matches each attr element, self-closing or ending at its first </attr>, together
            // with the whitespace before it.
            Matcher one = Pattern.compile("\\s*<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(body);
            while (one.find()) {
                String name = one.group(1);
                // seen.add returns false on a repeat, so only the first attr of each name
                // survives. substring(8) strips "android:" before the framework lookup.
                boolean keep = seen.add(name) && (!name.startsWith("android:") || frameworkAttrs.contains(name.substring(8)));
                one.appendReplacement(b, keep ? Matcher.quoteReplacement(one.group()) : "");
            }
            one.appendTail(b);
            // quoteReplacement keeps any $ or \ in the XML from being read as a group reference.
            dm.appendReplacement(sb, Matcher.quoteReplacement(dm.group(1) + b + dm.group(3)));
        }
        dm.appendTail(sb);
        return sb.toString();
    }

    /** "type name" -> id for every entry of the given R.java (styleable arrays left aside). */
    static Map<String, Long> readGivenR(Path r) throws IOException {
        Map<String, Long> given = new LinkedHashMap<>();
        String type = null;
        for (String l : Files.readAllLines(r)) {
            // The type is the most recent nested class name seen, so each field is filed under the
            // class that holds it.
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(l);
            if (c.find()) type = c.group(1);
            // Only lines of the form "public static int name = 0x...;" are read. Final fields,
            // int[] arrays and decimal values do not match, and styleable fields are skipped.
            // Long.decode reads the 0x prefix.
            Matcher f = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+);").matcher(l);
            if (f.find() && !type.equals("styleable")) given.put(type + " " + f.group(1), Long.decode(f.group(2)));
        }
        return given;
    }

    static String publicXml(Map<String, Long> given, Path appRes) throws IOException {
        // R.java writes a dotted style name with underscores: find the real name in the app's res.
        Map<String, String> styles = new HashMap<>();
        try (Stream<Path> s = Files.walk(appRes)) {
            // Files whose parent folder starts with "values" are scanned. A style named
            // "Theme.App" in XML is stored under the key "Theme_App", the name R.java gives it.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("<style name=\"([^\"]+)\"").matcher(Files.readString(f));
                while (m.find()) styles.put(m.group(1).replace('.', '_'), m.group(1));
            }
        }
        StringBuilder sb = new StringBuilder("<resources>\n");
        Set<String> defined = definedIn(appRes);
        for (Map.Entry<String, Long> e : given.entrySet()) {
            String[] typeName = e.getKey().split(" ");
            // Non-id entries that the app's res does not define get no pin; if the link then gives
            // them another id, checkGiven reports it. Ids are always pinned, since ids.xml defines
            // every one of them.
            if (!typeName[0].equals("id") && !defined.contains(e.getKey())) continue; // reported by checkGiven
            String name = typeName[0].equals("style") ? styles.getOrDefault(typeName[1], typeName[1]) : typeName[1];
            // For example, attr 0x7f040002 in R.java is pinned as 0x7f010002 for aapt.
            sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", typeName[0], name, swapId(e.getValue())));
        }
        return sb.append("</resources>\n").toString();
    }

    /** "type name" of each resource that the app's res folder defines, names as R writes them. */
    static Set<String> definedIn(Path res) throws IOException {
        Set<String> defined = new HashSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Outside values, the type is the folder name before the first "-", and the name
                // is the file name before its first dot. For example, drawable-hdpi/icon.9.png
                // gives "drawable icon".
                String type = f.getParent().getFileName().toString().split("-")[0];
                if (!type.equals("values")) {
                    defined.add(type + " " + f.getFileName().toString().replaceAll("\\..*", ""));
                    continue;
                }
                // In values files, the type comes from a type attribute placed before or after
                // name, otherwise from the tag. <item type="id" name="a"/> gives "id a", and
                // <string name="b.c"> gives "string b_c".
                Matcher m = Pattern.compile("<(\\w+)(?: type=\"(\\w+)\")? name=\"([^\"]+)\"(?: type=\"(\\w+)\")?").matcher(Files.readString(f));
                while (m.find()) {
                    String t = m.group(2) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(1);
                    defined.add(t + " " + m.group(3).replace('.', '_'));
                }
            }
        }
        return defined;
    }

    static void checkGiven(Map<String, Long> given, Map<String, String> table) {
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Long> e : given.entrySet()) {
            String[] typeName = e.getKey().split(" ");
            String got = table.get(typeName[0] + " " + typeName[1]);
            // The table has already been swapped back, so both sides use R.java's numbering. An
            // entry missing from the link shows as null in the message.
            if (got == null || Long.decode(got).longValue() != e.getValue()) wrong.add("R." + typeName[0] + "." + typeName[1] + " is " + got + " in the linked table, R.java says " + String.format("0x%08x", e.getValue()));
        }
        if (wrong.isEmpty()) return;
        String msg = "R.java disagrees with the linked resources:\n  " + String.join("\n  ", wrong);
        // With LFS_PARTIAL_RES set, the mismatches are only printed and the build goes on.
        if (System.getenv("LFS_PARTIAL_RES") == null) fail(msg);
        System.err.println("Prep (LFS_PARTIAL_RES set, going on): " + msg);
    }

    static void writeLibR(Map<String, Path> libRTxt, Map<String, String> table) throws IOException {
        Path gen = out.resolve("generated-sources/lib-r");
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            // The app package is skipped, since its R comes from the given R.java.
            if (e.getKey().equals(APP_PACKAGE)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String l : Files.readAllLines(e.getValue())) {
                String[] f = l.split(" ", 4);
                if (f.length < 4) continue;
                // Each field takes its value from the app's linked table, so library code sees the
                // ids of the whole link. A name missing there gets 0, or an empty array for int[].
                String value = table.get(f[1] + " " + f[2]);
                if (value == null) value = f[0].equals("int[]") ? "{ }" : "0";
                // Fields keep R.txt order within each type, while the TreeMap sorts the nested
                // classes by type name. A table value "{ 0x7f010000 }" is written as "new int[] {
                // 0x7f010000 }", and no field is final.
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static ").append(f[0]).append(' ').append(f[2])
                        .append(" = ").append(f[0].equals("int[]") ? "new int[] " + value : value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src.append("}\n").toString());
        }
    }

    // ---- swapping type ids 1 and 4 of the app package back in the linked output ----

    static long swapId(long id) {
        // For example, 0x7f010003 has package 0x7f and type 1, so it becomes 0x7f040003, and that
        // value maps back again. Framework ids such as 0x01010000, and app types other than 1 and
        // 4, pass unchanged.
        int pkg = (int) (id >>> 24), type = (int) ((id >>> 16) & 0xff);
        if (pkg != 0x7f || (type != ANIM && type != ATTR)) return id;
        // The mask 0xff00ffff clears the type byte before the other type is put in.
        return (id & 0xff00ffffL) | ((long) (type == ANIM ? ATTR : ANIM) << 16);
    }

    static String swapLine(String l) {
        // Every literal of the app's types 1 and 4 in the line is swapped, including those inside
        // styleable arrays; the rest of the line is kept.
        Matcher m = Pattern.compile("0x7f0[14][0-9a-f]{4}").matcher(l);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, String.format("0x%08x", swapId(Long.decode(m.group()))));
        m.appendTail(sb);
        return sb.toString();
    }

    static void swapRef(ByteBuffer b, int at) {
        // The 32-bit value is read unsigned and written back swapped. The swap is its own inverse.
        b.putInt(at, (int) swapId(b.getInt(at) & 0xffffffffL));
    }

    /** A Res_value at at: references and attribute references get swapped. */
    static void swapValue(ByteBuffer b, int at) {
        // A Res_value holds a 2-byte size, a zero byte, the data type at offset 3 and the data at
        // offset 4. Types 0x01, 0x02, 0x07 and 0x08 are reference, attribute, dynamic reference
        // and dynamic attribute, and their data is a resource id.
        int type = b.get(at + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) swapRef(b, at + 4);
    }

    static void swapApk(Path apk) throws IOException {
        // Entries are copied into resources.tmp, with the arsc table and the binary XML patched in
        // place; the copy then replaces the apk.
        Path tmp = apk.resolveSibling("resources.tmp");
        try (ZipFile z = new ZipFile(apk.toFile()); ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(tmp.toFile()))) {
            for (ZipEntry e : Collections.list(z.entries())) {
                byte[] data = z.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) swapArsc(data);
                else if (e.getName().endsWith(".xml")) swapXml(data);
                ZipEntry ne = new ZipEntry(e.getName());
                // A STORED entry must carry its size and CRC before putNextEntry. Other entries
                // are deflated again with ZipOutputStream's defaults.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                zo.putNextEntry(ne);
                zo.write(data);
                zo.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapArsc(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // A chunk header holds the type (2 bytes), the header size (2) and the total size (4). The
        // table's header size at offset 2 leads to its first child chunk.
        int pos = b.getShort(2) & 0xffff; // past the table header
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            // Only the package chunk (0x0200) with id 0x7f is patched. The global string pool and
            // any other packages are skipped by their size.
            if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) swapPackage(b, pos);
            pos += size;
        }
    }

    static void swapPackage(ByteBuffer b, int pkg) {
        int header = b.getShort(pkg + 2) & 0xffff, size = b.getInt(pkg + 4);
        // The package header holds its id at offset 8, followed by a 128-char UTF-16 name (256
        // bytes). The type-string offset therefore sits at 8 + 4 + 256, counted from the package
        // start.
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        swapTypeNames(b, typeStrings);
        int pos = pkg + header;
        while (pos < pkg + size) {
            int type = b.getShort(pos) & 0xffff, csize = b.getInt(pos + 4);
            // Both type spec (0x0202) and type (0x0201) chunks keep the type id at offset 8. Ids 1
            // and 4 trade places so the chunks match the swapped names.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == ANIM || id == ATTR) b.put(pos + 8, (byte) (id == ANIM ? ATTR : ANIM));
            }
            // Only type chunks hold entries whose values can refer to ids.
            if (type == 0x0201) swapTypeEntries(b, pos);
            pos += csize;
        }
    }

    /** The type-name pool lists names by type id: entries 0 and 3 trade places. */
    static void swapTypeNames(ByteBuffer b, int pool) {
        // The offset table follows the pool header, and slot i belongs to type id i+1. Trading the
        // two offsets swaps the names without moving any string data.
        int count = b.getInt(pool + 8);
        int header = b.getShort(pool + 2) & 0xffff;
        // With fewer than four names there is no type 4, so nothing is swapped.
        if (count < 4) return;
        int o1 = b.getInt(pool + header + 4 * (ANIM - 1)), o4 = b.getInt(pool + header + 4 * (ATTR - 1));
        b.putInt(pool + header + 4 * (ANIM - 1), o4);
        b.putInt(pool + header + 4 * (ATTR - 1), o1);
    }

    static void swapTypeEntries(ByteBuffer b, int chunk) {
        int header = b.getShort(chunk + 2) & 0xffff;
        // The entry count sits at offset 12 and the start of the entries at 16; the offset table
        // follows the chunk header.
        int count = b.getInt(chunk + 12), entriesStart = b.getInt(chunk + 16);
        // The sparse flag (bit 0 of the byte at offset 9) means a different offset table, which
        // this walk does not read, so it stops with an exception.
        if ((b.get(chunk + 9) & 0x01) != 0) throw new IllegalStateException("sparse type chunk");
        for (int i = 0; i < count; i++) {
            int off = b.getInt(chunk + header + 4 * i);
            // An offset of -1 (0xffffffff) marks an entry absent in this configuration.
            if (off == -1) continue;
            int e = chunk + entriesStart + off;
            int esize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
            // A complex entry, such as a style, has a parent id at 8 and a map count at 12. Its
            // maps follow the entry header at 12 bytes each: an attribute id, then a Res_value. A
            // simple entry has a single Res_value right after its header.
            if ((flags & 0x0001) != 0) {
                swapRef(b, e + 8); // parent
                int n = b.getInt(e + 12);
                for (int k = 0, m = e + esize; k < n; k++, m += 12) {
                    swapRef(b, m);
                    swapValue(b, m + 4);
                }
            } else swapValue(b, e + esize);
        }
    }

    static void swapXml(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Compiled XML starts with chunk type 0x0003. Anything shorter than a header, or of
        // another type such as text XML, is left as it is.
        if (data.length < 8 || (b.getShort(0) & 0xffff) != 0x0003) return;
        int pos = b.getShort(2) & 0xffff;
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // The resource map (0x0180) holds one attribute id per 4 bytes, one for each attribute
            // name.
            if (type == 0x0180) for (int i = pos + header; i < pos + size; i += 4) swapRef(b, i);
            else if (type == 0x0102) {
                int ext = pos + header;
                // A start element (0x0102) has, after its node header, the attribute start, size
                // and count at offsets 8, 10 and 12. Each attribute's Res_value sits 12 bytes in,
                // after the namespace, name and raw value.
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + attrStart + i * attrSize + 12);
            } else if (type == 0x0104) swapValue(b, pos + header + 4);
            pos += size;
        }
    }
}
