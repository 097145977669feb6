/*
 * Turns the AARs on the build's classpath, plus the app's resources, into compiled classes, an
 * aapt resource package and R sources that a plain Java build can compile against. main does all
 * the work in a fixed order: it checks a stamp of the inputs, unpacks AAR classes, reads the
 * framework attr names from an aapt dump, gathers macros from every AAR, then rewrites and copies
 * each resource through writeResource before running aapt. The static fields frameworkAttrs,
 * macros and removedStyleableAttrs carry state between these steps, so they must be filled before
 * writeResource runs. fixValues records the styleable attrs it drops, and restoreStyleableAttrs
 * puts them back into the parsed R.txt before writeR emits the R classes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step for the Maven build (generate-sources), run with the build's own JDK:
 *   java tools/AndroidPrep.java <basedir> <buildDir> <aarMainList> <aarTestList> <appPackage>
 * The list files come from dependency:build-classpath (main = compile+runtime, test = includeScope=test).
 * 1. unpacks classes.jar + libs/*.jar of every AAR into buildDir/classes (main) or buildDir/test-classes (test only);
 * 2. copies src/main/res and every AAR's res/ to buildDir/android/res/NNN-name, rewritten so that aapt v1
 *    accepts them against the API 29 framework-res.apk;
 * 3. runs aapt (buildDir/android/resources.ap_ + R.txt, command in aapt-command.txt);
 * 4. writes R.java for the app package (every symbol) and each library package (its own R.txt symbols).
 */
public class AndroidPrep {
    /**
     * Passed to aapt twice: to dump the framework attr names and as the -I include for packaging.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace of aapt's inline resource elements; a non-values XML file containing this URI goes
     * through extractInlineResources.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /** Framework attrs newer than API 29 that library styleables read: removed for aapt, put back into R. */
    static final Map<String, Integer> RESTORED_ATTRS = Map.of("lStar", 0x01010647);
    /**
     * Matches only a version qualifier at the end of a folder name; for example "layout-v31" gives
     * 31.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    /**
     * Set once at the start of main.
     */
    static Path buildDir;
    /**
     * Filled from the aapt dump before any resource is rewritten. Every android: attr whose name
     * is not in this set is stripped, so if the dump printed nothing, every android: attr would be
     * removed.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body, gathered only from AARs; the first AAR in zip order that defines
     * a name wins.
     */
    static Map<String, String> macros = new HashMap<>();
    /** styleable name -> framework attrs removed from it (to restore in R). */
    static Map<String, Set<String>> removedStyleableAttrs = new TreeMap<>();

    /**
     * Expects basedir, build dir, the two classpath list files and the app package, in that order.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: java AndroidPrep.java <basedir> <buildDir> <aarMainList> <aarTestList> <appPackage>");
            System.exit(2);
        }
        Path base = Paths.get(args[0]).toAbsolutePath();
        buildDir = Paths.get(args[1]).toAbsolutePath();
        String appPackage = args[4];
        Path android = buildDir.resolve("android");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");

        String mainList = Files.readString(Paths.get(args[2]));
        String testList = Files.readString(Paths.get(args[3]));
        // The tool's own source is part of the stamp, so editing this file forces a full rerun.
        String stamp = stamp(mainList, testList, base.resolve("tools/AndroidPrep.java"), manifest, appRes, assets);
        Path stampFile = android.resolve("stamp.txt");
        // The run is skipped only when the saved stamp matches and resources.ap_ also exists.
        // Otherwise the stamp is deleted first, so a run that exits early leaves no stamp and the
        // next build retries.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(android.resolve("resources.ap_"))) {
            System.out.println("AndroidPrep: up to date");
            return;
        }
        Files.deleteIfExists(stampFile);

        List<Path> mainAars = aars(mainList);
        List<Path> testAars = aars(testList);
        // An AAR in both scopes is treated as main only; the match uses Path equality, so the same
        // file must appear with the same path string in both lists.
        testAars.removeAll(mainAars);

        // 1. classes
        for (Path aar : mainAars) unpackClasses(aar, buildDir.resolve("classes"));
        // AARs that are only on the test classpath are unpacked into test-classes, so main code
        // cannot see them.
        for (Path aar : testAars) unpackClasses(aar, buildDir.resolve("test-classes"));

        // 2. resources
        for (String line : run(List.of("aapt", "dump", "resources", FRAMEWORK)).split("\n")) {
            // Keeps the attr name from each dump line of the form "spec resource 0x...
            // android:attr/NAME:".
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(line);
            if (m.find()) frameworkAttrs.add(m.group(1));
        }
        Path resRoot = android.resolve("res");
        // The res tree is rebuilt from scratch, so folders left from an earlier set or numbering
        // of AARs cannot reach aapt.
        deleteTree(resRoot);
        List<Path> allAars = new ArrayList<>(mainAars);
        allAars.addAll(testAars);
        Map<Path, ZipFile> zips = new LinkedHashMap<>();
        // The zips stay open until the R classes are written. The LinkedHashMap keeps
        // main-then-test order, which sets folder numbering and which AAR wins a macro name.
        for (Path aar : allAars) zips.put(aar, new ZipFile(aar.toFile()));
        for (ZipFile zip : zips.values()) collectMacros(zip);
        // --output-text-symbols is given the android directory, which is where the R.txt read back
        // in step 4 is written.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--no-crunch", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-F", android.resolve("resources.ap_").toString(),
                "-J", android.resolve("aapt-r").toString(), "--output-text-symbols", android.toString()));
        // The app copy always exists, even without src/main/res, so aapt always gets at least one
        // -S folder.
        Path appCopy = resRoot.resolve("000-app");
        Files.createDirectories(appCopy);
        if (Files.isDirectory(appRes)) copyAppRes(appRes, appCopy);
        cmd.addAll(List.of("-S", appCopy.toString()));
        // n advances only for AARs that produced resources, so numbers have no gaps. For example,
        // with three AARs where the second has none, the folders are 001-first and 002-third. n -
        // 1 is the count printed at the end.
        int n = 1;
        for (Map.Entry<Path, ZipFile> e : zips.entrySet()) {
            String name = e.getKey().getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = resRoot.resolve(String.format("%03d-%s", n, name));
            // An AAR without resources creates no folder, so the dir that was tried for it is
            // reused by the next one.
            if (copyAarRes(e.getValue(), dir)) {
                cmd.addAll(List.of("-S", dir.toString()));
                n++;
            }
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));

        // 3. aapt
        Files.createDirectories(android.resolve("aapt-r"));
        // Puts each single-letter option and --output-text-symbols on its own continuation line
        // for running by hand. For example, "aapt package -f --no-crunch" becomes "aapt package \"
        // followed by a new line and "  -f --no-crunch".
        Files.writeString(android.resolve("aapt-command.txt"),
                String.join(" ", cmd).replaceAll(" (-[A-Za-z]|--output-text-symbols) ", " \\\\\n  $1 ") + "\n");
        // stderr is merged into stdout so that one stream can be read to its end before waitFor,
        // and neither pipe can fill up and stall aapt.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // aapt warns about the framework apk's resource table ("W/ResourceType ..."): harmless
        String shown = out.lines().filter(l -> !l.contains("ResourceType") || l.toLowerCase().contains("error"))
                .collect(Collectors.joining("\n"));
        if (!shown.isBlank()) System.out.println(shown);
        // Exits with status 1 and writes no stamp, so the next build runs again.
        if (p.waitFor() != 0) {
            System.err.println("AndroidPrep: aapt failed (command in " + android.resolve("aapt-command.txt") + ")");
            System.exit(1);
        }

        // 4. R classes
        Symbols app = Symbols.read(android.resolve("R.txt"));
        // Must run before writeR so that the restored index fields and array ids appear in the
        // generated R. It uses the removals fixValues recorded during this same run.
        restoreStyleableAttrs(app);
        Path rDir = buildDir.resolve("generated-sources/r");
        deleteTree(rDir);
        // The app package gets every type and every symbol from the merged R.txt.
        writeR(rDir, appPackage, app, app.types.keySet());
        // Package to type to names. The sorted maps keep output order stable, and AARs that
        // declare the same package are merged into one R.
        Map<String, Map<String, Set<String>>> libs = new TreeMap<>();
        for (ZipFile zip : zips.values()) {
            ZipEntry rTxt = zip.getEntry("R.txt"), man = zip.getEntry("AndroidManifest.xml");
            // An AAR without both an R.txt and a manifest gets no R class of its own.
            if (rTxt == null || man == null) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, man));
            // A library declaring the app's own package is skipped, because its R would overwrite
            // the app's R file.
            if (!m.find() || m.group(1).equals(appPackage)) continue;
            Symbols lib = Symbols.parse(read(zip, rTxt));
            Map<String, Set<String>> merged = libs.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            // Only the names come from the library. The values are always taken from the app's
            // R.txt, because aapt assigned the final ids there.
            lib.types.forEach((type, names) -> merged.computeIfAbsent(type, k -> new LinkedHashSet<>()).addAll(names));
            // Keeps the array length of library styleables the app R.txt may lack, with the first
            // AAR winning; writeR emits such an array filled with zeros.
            lib.arrays.forEach((k, v) -> app.libArrayLength.putIfAbsent(k, v.length));
        }
        // Drops packages whose R.txt listed no symbols, so no empty R class is written.
        libs.values().removeIf(Map::isEmpty);
        for (Map.Entry<String, Map<String, Set<String>>> lib : libs.entrySet())
            writeR(rDir, lib.getKey(), app, lib.getValue().keySet(), lib.getValue());
        for (ZipFile zip : zips.values()) zip.close();
        // The stamp is written last, so it exists only after a complete, successful run.
        Files.writeString(stampFile, stamp);
        System.out.println("AndroidPrep: " + mainAars.size() + " main + " + testAars.size() + " test AARs, "
                + (n - 1) + " AAR resource folders, R for " + appPackage + " + " + libs.size() + " library packages");
    }

    // ---------- inputs ----------

    static List<Path> aars(String list) {
        // Splits the list on the platform path separator and keeps only entries ending in .aar.
        // Jars are ignored, and an empty list gives an empty result.
        List<Path> result = new ArrayList<>();
        for (String s : list.trim().split(Pattern.quote(File.pathSeparator)))
            if (s.endsWith(".aar")) result.add(Paths.get(s.trim()));
        return result;
    }

    /**
     * Builds the stamp text from both classpath lists, then one line of path, modification millis
     * and size for each regular file under each existing input. Files are sorted so that walk
     * order cannot change the text, and a missing input adds nothing.
     */
    static String stamp(String mainList, String testList, Path... inputs) throws IOException {
        StringBuilder sb = new StringBuilder(mainList).append('\n').append(testList).append('\n');
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    sb.append(f).append(' ').append(Files.getLastModifiedTime(f).toMillis())
                            .append(' ').append(Files.size(f)).append('\n');
            }
        }
        return sb.toString();
    }

    // ---------- classes ----------

    static void unpackClasses(Path aar, Path target) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                // Reads classes.jar and jars placed directly under libs/; jars in deeper folders
                // are not unpacked.
                if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar"))
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String n = c.getName();
                            // Skips directories, module-info classes, the jar manifest and
                            // signature files, so only class and resource entries are copied.
                            if (c.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                            Path out = target.resolve(n).normalize();
                            // An entry whose normalized path leaves the target folder, such as one
                            // starting with "../", is not written.
                            if (!out.startsWith(target)) continue;
                            Files.createDirectories(out.getParent());
                            // A later jar or AAR replaces a file of the same name written earlier.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
            }
        }
    }

    // ---------- resources ----------

    static void collectMacros(ZipFile zip) throws IOException {
        // The non-greedy DOTALL body stops at the first closing tag, so a macro body may span
        // lines.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
        for (ZipEntry e : Collections.list(zip.entries()))
            if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) {
                Matcher m = macro.matcher(read(zip, e));
                while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
            }
    }

    /** false if the AAR has no resources. */
    static boolean copyAarRes(ZipFile zip, Path dir) throws Exception {
        boolean any = false;
        for (ZipEntry e : Collections.list(zip.entries())) {
            String[] parts = e.getName().split("/");
            if (e.isDirectory() || parts.length != 3 || !parts[0].equals("res") || skipFolder(parts[1])) continue;
            try (InputStream in = zip.getInputStream(e)) {
                writeResource(dir.resolve(parts[1]), parts[2], in.readAllBytes());
            }
            any = true;
        }
        return any;
    }

    static void copyAppRes(Path appRes, Path dir) throws Exception {
        try (Stream<Path> s = Files.walk(appRes, 2)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                if (f.getParent().getParent().equals(appRes) && !skipFolder(folder))
                    writeResource(dir.resolve(folder), f.getFileName().toString(), Files.readAllBytes(f));
            }
        }
    }

    /** Folders for API 30+ use framework resources that the API 29 framework-res.apk does not have. */
    static boolean skipFolder(String folder) {
        Matcher m = VERSION_QUALIFIER.matcher(folder);
        // For example, "values-v31" is skipped, while "values-v21" and "values" are kept.
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void writeResource(Path folder, String file, byte[] data) throws Exception {
        Files.createDirectories(folder);
        // Non-XML files such as images are copied byte for byte.
        if (!file.endsWith(".xml")) {
            Files.write(folder.resolve(file), data);
            return;
        }
        String xml = new String(data, StandardCharsets.UTF_8);
        xml = inlineMacros(xml);
        // Values files get declaration fixes. All other XML gets id, attr and inline-resource
        // fixes.
        if (folder.getFileName().toString().startsWith("values")) {
            xml = fixValues(xml);
        } else {
            // Turns id references into declarations, so aapt creates any id that is not declared
            // elsewhere.
            xml = xml.replace("\"@id/", "\"@+id/");
            xml = stripNewAndroidAttrs(xml);
            // The base name is the file name without ".xml", and it is used to name the extracted
            // inline files.
            if (xml.contains(AAPT_NS)) xml = extractInlineResources(folder, file.substring(0, file.length() - 4), xml);
        }
        Files.writeString(folder.resolve(file), xml);
    }

    static String inlineMacros(String xml) {
        // Macro definitions are removed from the output because they were already collected into
        // the macros map.
        if (xml.contains("<macro ")) xml = xml.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "");
        // Up to five passes resolve macros that refer to other macros; for example, @macro/a
        // becomes @macro/b in pass one and b's body in pass two. Unknown names are left as
        // written.
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            xml = m.appendTail(sb).toString();
        }
        return xml;
    }

    static String fixValues(String xml) {
        // Rewrites id and percent-dimen declarations into item form, and drops format from attr
        // declarations naming android: attrs, whether format comes before or after the name.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>")
                .replaceAll("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*)name=\"android:", "$1$2name=\"android:")
                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        // style items and styleable entries for framework attrs that API 29 does not know
        Matcher m = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*(/>|>.*?</item>)", Pattern.DOTALL).matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? "$0" : "");
        xml = m.appendTail(sb).toString();
        Matcher styleable = Pattern.compile("(<declare-styleable name=\"([^\"]+)\"[^>]*>)(.*?)</declare-styleable>",
                Pattern.DOTALL).matcher(xml);
        sb = new StringBuilder();
        while (styleable.find()) {
            Matcher a = Pattern.compile("\\s*<attr name=\"android:(\\w+)\"[^>]*(/>|>.*?</attr>)", Pattern.DOTALL)
                    .matcher(styleable.group(3));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                boolean known = frameworkAttrs.contains(a.group(1));
                // Records the removed attr under the styleable name so that restoreStyleableAttrs
                // can put it back into R.
                if (!known) removedStyleableAttrs.computeIfAbsent(styleable.group(2), k -> new TreeSet<>()).add(a.group(1));
                a.appendReplacement(body, known ? "$0" : "");
            }
            // Quoted because the rebuilt body may contain $ or backslash characters that
            // appendReplacement would otherwise interpret.
            styleable.appendReplacement(sb, Matcher.quoteReplacement(
                    styleable.group(1) + a.appendTail(body) + "</declare-styleable>"));
        }
        return styleable.appendTail(sb).toString();
    }

    static String stripNewAndroidAttrs(String xml) {
        // Requires whitespace right before "android:", so an xmlns:android declaration never
        // matches. For example, android:lStar="0.5" is removed when lStar is unknown.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? "$0" : "");
        return m.appendTail(sb).toString();
    }

    /** aapt2's {@code <aapt:attr name="x">} inline resources -> files of their own in the same folder. */
    static String extractInlineResources(Path folder, String baseName, String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName in extract.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        // One counter for the whole file keeps extracted names unique, for example ic_x__0 and
        // then ic_x__1.
        int[] counter = {0};
        extract(root, root, folder, baseName, counter);
        // Removed once every aapt element is gone, so the rewritten file no longer declares that
        // namespace.
        root.removeAttribute("xmlns:aapt");
        return serialize(root);
    }

    static void extract(Element el, Element root, Path folder, String baseName, int[] counter) throws Exception {
        for (Node c = el.getFirstChild(); c != null; ) {
            // The next sibling is saved first because the current child may be removed.
            Node next = c.getNextSibling();
            if (c instanceof Element) {
                Element child = (Element) c;
                // Recursing before the check means nested inline resources are extracted first and
                // get the lower numbers.
                extract(child, root, folder, baseName, counter);
                if (AAPT_NS.equals(child.getNamespaceURI()) && "attr".equals(child.getLocalName())) {
                    Element content = null;
                    for (Node k = child.getFirstChild(); k != null; k = k.getNextSibling())
                        if (k instanceof Element) content = (Element) k;
                    String name = baseName + "__" + counter[0]++;
                    // The folder type is the part before the first "-"; for example,
                    // "drawable-v24" gives references like @drawable/ic_x__0.
                    String folderType = folder.getFileName().toString().split("-")[0];
                    Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    Element copy = (Element) d.importNode(content, true);
                    d.appendChild(copy);
                    NamedNodeMap rootAttrs = root.getAttributes();
                    for (int i = 0; i < rootAttrs.getLength(); i++) {
                        Attr a = (Attr) rootAttrs.item(i);
                        // Copies the root's namespace declarations, except aapt's, onto the new
                        // root so that prefixes still resolve in the separate file.
                        if (a.getName().startsWith("xmlns:") && !a.getValue().equals(AAPT_NS))
                            copy.setAttribute(a.getName(), a.getValue());
                    }
                    Files.writeString(folder.resolve(name + ".xml"), serialize(copy));
                    String attr = child.getAttribute("name");
                    String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
                    // A prefixed name such as android:fillColor is set in the namespace bound to
                    // that prefix; an unprefixed name gets no namespace.
                    el.setAttributeNS(prefix == null ? null : el.lookupNamespaceURI(prefix), attr, "@" + folderType + "/" + name);
                    el.removeChild(child);
                }
            }
            c = next;
        }
    }

    static String serialize(Element el) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(el), new StreamResult(w));
        return w.toString();
    }

    // ---------- R classes ----------

    static class Symbols {
        /**
         * Type to names in R.txt order; the TreeMap sorts the nested classes by type.
         */
        Map<String, Set<String>> types = new TreeMap<>();
        Map<String, String> ints = new HashMap<>();  // "type/name" -> value text
        Map<String, int[]> arrays = new HashMap<>(); // styleable name -> ids
        Map<String, List<String>> members = new HashMap<>(); // styleable name -> its index fields
        /**
         * Filled in main from library R.txt arrays; read only by writeR.
         */
        Map<String, Integer> libArrayLength = new HashMap<>();

        static Symbols read(Path file) throws IOException {
            return parse(Files.readString(file));
        }

        static Symbols parse(String text) {
            Symbols s = new Symbols();
            List<String> styleable = new ArrayList<>();
            for (String line : text.split("\n")) {
                // At most four fields, so an int[] body containing spaces stays whole in the last
                // field. Shorter lines are skipped.
                String[] p = line.trim().split("\\s+", 4);
                if (p.length < 4) continue;
                s.types.computeIfAbsent(p[1], k -> new LinkedHashSet<>()).add(p[2]);
                if (p[0].equals("int[]")) {
                    String body = p[3].replaceAll("[{}\\s]", "");
                    s.arrays.put(p[2], body.isEmpty() ? new int[0]
                            : Arrays.stream(body.split(",")).mapToInt(v -> Integer.decode(v)).toArray());
                    // Each int[] line starts a new index list, and the following "int styleable"
                    // lines are attributed to the latest array. For example, "int[] styleable Foo
                    // {...}" followed by "int styleable Foo_bar 0" gives members Foo = [Foo_bar].
                    s.members.put(p[2], styleable = new ArrayList<>());
                } else {
                    if (p[1].equals("styleable")) styleable.add(p[2]);
                    s.ints.put(p[1] + "/" + p[2], p[3]);
                }
            }
            return s;
        }
    }

    /** Puts framework attrs removed from styleables back (aapt order: sorted by id, index fields follow). */
    static void restoreStyleableAttrs(Symbols app) {
        // Rebuilds each affected styleable: existing index fields are keyed by their current ids,
        // restorable attrs are added with their fixed ids, then the array is re-sorted by id and
        // indexes are renumbered. For example, with Foo {0x7f010000} and lStar removed, Foo
        // becomes {0x01010647, 0x7f010000}, Foo_android_lStar becomes 0 and Foo_bar becomes 1.
        removedStyleableAttrs.forEach((styleable, attrs) -> {
            int[] ids = app.arrays.get(styleable);
            // Styleables that are absent from the app R.txt are left alone.
            if (ids == null) return;
            Map<Integer, String> byId = new TreeMap<>();
            for (String field : app.members.get(styleable))
                byId.put(ids[Integer.parseInt(app.ints.get("styleable/" + field))], field);
            for (String attr : attrs)
                if (RESTORED_ATTRS.containsKey(attr)) byId.put(RESTORED_ATTRS.get(attr), styleable + "_android_" + attr);
            app.arrays.put(styleable, byId.keySet().stream().mapToInt(Integer::intValue).toArray());
            int i = 0;
            for (String field : byId.values()) {
                // Existing fields keep their place in the LinkedHashSet, while restored fields are
                // appended.
                app.types.get("styleable").add(field);
                app.ints.put("styleable/" + field, String.valueOf(i++));
            }
        });
    }

    static void writeR(Path rDir, String pkg, Symbols app, Set<String> types) throws IOException {
        // The app R uses the app's own name sets for each type.
        writeR(rDir, pkg, app, types, app.types);
    }

    static void writeR(Path rDir, String pkg, Symbols app, Set<String> types, Map<String, Set<String>> names)
            throws IOException {
        StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidPrep.java from aapt's R.txt. */\n")
                .append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (String type : types) {
            sb.append("    public static final class ").append(type).append(" {\n");
            for (String name : names.get(type)) {
                sb.append("        public static final ");
                // A styleable name becomes an int[] only when it is not an index field and some
                // array data or length is known for it.
                if (type.equals("styleable") && !app.ints.containsKey("styleable/" + name)
                        && (app.arrays.containsKey(name) || app.libArrayLength.containsKey(name))) {
                    // If the app lacks the array, a zero-filled array with the library's length is
                    // used.
                    int[] ids = app.arrays.getOrDefault(name, new int[app.libArrayLength.getOrDefault(name, 0)]);
                    sb.append("int[] ").append(name).append(" = {");
                    for (int i = 0; i < ids.length; i++)
                        sb.append(i % 8 == 0 ? "\n            " : " ").append(String.format("0x%08x,", ids[i]));
                    sb.append("\n        };\n");
                } else {
                    // A symbol missing from the app's R.txt gets the value 0.
                    sb.append("int ").append(name).append(" = ")
                            .append(app.ints.getOrDefault(type + "/" + name, "0")).append(";\n");
                }
            }
            sb.append("    }\n");
        }
        // For example, package com.example.lib is written to com/example/lib/R.java.
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.append("}\n").toString());
    }

    // ---------- helpers ----------

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String run(List<String> cmd) throws Exception {
        // stderr is discarded and the exit status is ignored; only stdout is returned.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        // A missing folder is a no-op.
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their parent directories.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
