import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: makes R.java and target/resources.apk with Debian's aapt. Every resource that
 * src/main/res defines and ResourceIds.java names is pinned to its id there (values/public.xml),
 * so R and ResourceIds agree. Run from the project's root: java build/ResourceTable.java FRAMEWORK_APK [OUT_DIR]
 * (OUT_DIR defaults to target).
 */
public class ResourceTable {
	static final Map<String, String> TYPES = Map.ofEntries(Map.entry("Anim", "anim"), Map.entry("Array2", "array"),
			Map.entry("Attr", "attr"), Map.entry("Color2", "color"), Map.entry("Dimen", "dimen"),
			Map.entry("Drawable2", "drawable"), Map.entry("Id", "id"), Map.entry("Integer", "integer"),
			Map.entry("Layout", "layout"), Map.entry("Raw", "raw"), Map.entry("Str", "string"),
			Map.entry("Style", "style"), Map.entry("Xml", "xml"));

	public static void main(String[] args) throws Exception {
		String framework = args[0];
		Path out = Paths.get(args.length > 1 ? args[1] : "target");
		Path res = out.resolve("res"), r1 = out.resolve("r-names"), gen = out.resolve("generated-sources/r");
		delete(res);
		delete(r1);
		delete(gen);
		copy(Paths.get("src/main/res"), res);
		Files.createDirectories(res.resolve("values"));
		Files.createDirectories(r1);
		Files.createDirectories(gen);
		aapt("-m", "-J", r1.toString(), "-M", "src/main/AndroidManifest.xml", "-S", res.toString(), "-I", framework);

		Map<String, Map<String, String>> pinned = idsOf(Paths.get("src/main/java/com/tencent/android/pad/ResourceIds.java"),
				Pattern.compile("public static final class (\\w+) \\{"), Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);"), true);
		Map<String, Map<String, String>> defined = idsOf(r1.resolve("com/tencent/android/pad/iphone5/R.java"),
				Pattern.compile("public static final class (\\w+) \\{"), Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);"), false);
		Set<String> declaredIds = declaredIds(res.resolve("values"));
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> type : defined.entrySet()) {
			Map<String, String> want = pinned.getOrDefault(type.getKey(), Map.of());
			for (String name : type.getValue().keySet()) {
				String id = want.get(name);
				if (id == null) {
					continue;
				}
				pub.append("  <public type=\"").append(type.getKey()).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
				if (type.getKey().equals("id") && !declaredIds.contains(name)) {
					ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				}
			}
		}
		Files.writeString(res.resolve("values/zz_public.xml"), pub.append("</resources>\n"));
		Files.writeString(res.resolve("values/zz_generated_ids.xml"), ids.append("</resources>\n"));
		aapt("-m", "-J", gen.toString(), "-M", "src/main/AndroidManifest.xml", "-S", res.toString(), "-I", framework,
				"-F", out.resolve("resources.apk").toString());
	}

	static Map<String, Map<String, String>> idsOf(Path file, Pattern cls, Pattern field, boolean rename) throws IOException {
		Map<String, Map<String, String>> out = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(file)) {
			Matcher c = cls.matcher(line);
			if (c.find()) {
				type = rename ? TYPES.get(c.group(1)) : c.group(1);
				continue;
			}
			Matcher f = field.matcher(line);
			if (type != null && f.find()) {
				String v = f.group(2);
				v = v.startsWith("0x") ? v : String.format("0x%08x", Long.parseLong(v));
				out.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), v);
			}
		}
		return out;
	}

	static Set<String> declaredIds(Path values) throws IOException {
		Set<String> names = new HashSet<>();
		Pattern p = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"(\\w+)\"|<item\\s+name=\"(\\w+)\"\\s+type=\"id\"");
		try (Stream<Path> files = Files.list(values)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Matcher m = p.matcher(Files.readString(f));
				while (m.find()) {
					names.add(m.group(1) != null ? m.group(1) : m.group(2));
				}
			}
		}
		return names;
	}

	static void aapt(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("aapt failed: " + cmd);
		}
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
	}

	static void delete(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			walk.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> p.toFile().delete());
		}
	}
}
