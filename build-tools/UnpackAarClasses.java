import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven as "java UnpackAarClasses.java AAR_DIR OUT_DIR [AAR_DIR OUT_DIR ...]"
 * (JDK 11+ source-file mode). For every *.aar under AAR_DIR (sorted by path, so androidx/... comes
 * before com/android/support/...), copies the .class files of its classes.jar into OUT_DIR
 * (target/classes or target/test-classes, which are always on the compile and test classpaths).
 * When two AARs hold the same class, the first one wins. Prints a summary if -Daar.verbose=true.
 */
public class UnpackAarClasses {
  public static void main(String[] args) throws IOException {
    boolean verbose = Boolean.getBoolean("aar.verbose");
    for (int i = 0; i + 1 < args.length; i += 2) {
      Path aarDir = Paths.get(args[i]);
      Path out = Paths.get(args[i + 1]).toAbsolutePath().normalize();
      Files.createDirectories(out);
      if (!Files.isDirectory(aarDir)) continue;
      List<Path> aars;
      try (Stream<Path> s = Files.walk(aarDir)) {
        aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
      Set<String> written = new HashSet<>();
      for (Path aar : aars) {
        int n = 0, dup = 0;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
          ZipEntry classesJar = zip.getEntry("classes.jar");
          if (classesJar == null) continue;
          try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classesJar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
              String name = e.getName();
              if (e.isDirectory() || !name.endsWith(".class")) continue;
              if (!written.add(name)) { dup++; continue; }
              Path target = out.resolve(name).normalize();
              if (!target.startsWith(out)) throw new IOException("bad entry " + name + " in " + aar);
              Files.createDirectories(target.getParent());
              Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
              n++;
            }
          }
        }
        if (verbose) {
          System.out.println("[aar] " + aar.getFileName() + ": " + n + " classes"
              + (dup > 0 ? " (" + dup + " already taken from an earlier AAR)" : "") + " -> " + out);
        }
      }
    }
  }
}
