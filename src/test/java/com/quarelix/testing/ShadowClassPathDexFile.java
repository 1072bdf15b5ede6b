package com.quarelix.testing;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * On a device ARouter.init lists the APK's dex to find its route tables. Robolectric has no dex, so this shadow
 * lists the class path instead (the framework jar left out, as on a device), whatever file is opened.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowClassPathDexFile extends ShadowDexFile {
  private static volatile List<String> classNames;

  @Implementation
  protected void __constructor__(String fileName) {}

  @Implementation
  protected void __constructor__(File file) {}

  @Implementation
  protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
    return new DexFile(sourcePathName);
  }

  @Implementation
  protected Enumeration<String> entries() {
    if (classNames == null) classNames = scanClassPath();
    return Collections.enumeration(classNames);
  }

  @Implementation
  protected void close() {}

  private static List<String> scanClassPath() {
    List<String> out = new ArrayList<>();
    // surefire sets surefire.test.class.path in its fork, where java.class.path may be its booter jar alone
    String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path", ""));
    for (String entry : cp.split(File.pathSeparator)) {
      Path p = Paths.get(entry);
      if (entry.isEmpty() || p.getFileName().toString().startsWith("android-all")) continue;
      try {
        if (Files.isDirectory(p)) {
          try (Stream<Path> s = Files.walk(p)) {
            s.forEach(f -> add(out, p.relativize(f).toString().replace(File.separatorChar, '/')));
          }
        } else if (entry.endsWith(".jar")) {
          try (ZipFile zip = new ZipFile(p.toFile())) {
            zip.stream().forEach(e -> add(out, e.getName()));
          }
        }
      } catch (IOException unreadable) {
        // skipped, as a device skips a bad dex
      }
    }
    return out;
  }

  private static void add(List<String> out, String resource) {
    if (resource.endsWith(".class") && !resource.startsWith("META-INF/") && !resource.endsWith("module-info.class")) {
      out.add(resource.substring(0, resource.length() - ".class".length()).replace('/', '.'));
    }
  }
}
