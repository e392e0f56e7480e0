#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unzips each AAR that maven-dependency-plugin copied (target/aar-files, target/aar-test-files)
   and puts its classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes).
2. Copies each AAR's res, rewritten where Debian's aapt (v1) rejects aapt2 syntax.
3. Links src/main/res with them through aapt into target/resources.ap_ and R.txt.
4. Writes R.java for com.welrovia.wawaji, com.garlator.lib_base (the same table) and for each
   library package (its own names, values from the linked table).
5. Writes com/android/tools/test_config.properties for Robolectric.
0. First zips the H5 stand-in page (stubs/h5/h5) into src/main/assets/h5.zip, the bundle the app
   unzips at its first start.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.welrovia.wawaji", "com.garlator.lib_base"]
# android:lStar (API 31) is unknown to aapt's API 29 framework: dropped from res, put back here.
LSTAR_ID = 0x01010647


def unzip_jars(aar, out_dir, classes_dir):
    with zipfile.ZipFile(aar) as z:
        z.extractall(out_dir)
    jars = [os.path.join(out_dir, "classes.jar")]
    libs = os.path.join(out_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if not n.startswith("META-INF/") or n.endswith(".kotlin_module") \
                            or n.startswith("META-INF/services/"):
                        z.extract(n, classes_dir)


def rewrite_values(text, lstar_styleables):
    text = re.sub(r"<overlayable\b.*?</overlayable>", "", text, flags=re.S)
    text = re.sub(r"<staging-public-group\b.*?</staging-public-group>", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<dimen\s+name=(\"[^\"]*\")>([^<]*%)</dimen>", r'<item type="dimen" name=\1>\2</item>', text)

    def styleable(m):
        name = re.search(r'name="([^"]*)"', m.group(1)).group(1)
        body, seen = [], set()
        for line in m.group(2).splitlines(True):
            a = re.search(r'<attr\b[^>]*\bname="([^"]*)"', line)
            if a:
                if a.group(1) == "android:lStar":
                    lstar_styleables.add(name)
                    continue
                if a.group(1) in seen and "/>" in line:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith("android:"):
                    line = re.sub(r'\s+format="[^"]*"', "", line)
            body.append(line)
        return m.group(1) + "".join(body) + "</declare-styleable>"

    text = re.sub(r"(<declare-styleable[^>]*>)(.*?)</declare-styleable>", styleable, text, flags=re.S)
    text = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', "", text)
    text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
    return text


def copy_res(src, dst, lstar_styleables):
    macros = {}
    for d in os.listdir(src):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(src, d)):
                t = open(os.path.join(src, d, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro\s+name="([^"]*)">([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(src):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, o = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copy(s, o)
                continue
            t = open(s, encoding="utf-8").read()
            t = re.sub(r"\s*<macro\s+name=\"[^\"]*\">[^<]*</macro>", "", t)
            t = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda x: macros.get(x.group(1), x.group(0)), t)
            if d.startswith("values"):
                t = rewrite_values(t, lstar_styleables)
            else:
                t = t.replace('"@id/', '"@+id/')
                t = re.sub(r'\s*android:lStar="[^"]*"', "", t)
            open(o, "w", encoding="utf-8").write(t)


def parse_rtxt(path):
    entries = []  # (type, kind, name, value)
    for line in open(path):
        p = line.split(None, 3)
        if len(p) == 4:
            entries.append((p[1], p[0], p[2], p[3].strip()))
    return entries


def fix_lstar(entries, lstar_styleables):
    arrays = {n: v for t, k, n, v in entries if k == "int[]"}
    out, idx_fix = [], {}
    for name in lstar_styleables:
        if name not in arrays:
            continue
        ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", arrays[name])]
        old = list(ids)
        ids.append(LSTAR_ID)
        ids.sort()
        arrays[name] = "{ " + ", ".join("0x%08x" % i for i in ids) + " }"
        idx_fix[name] = (old, ids)
    for t, k, n, v in entries:
        if k == "int[]":
            out.append((t, k, n, arrays[n]))
            continue
        if t == "styleable":
            base = max((s for s in arrays if n.startswith(s + "_")), key=len, default=None)
            if base in idx_fix:
                old, ids = idx_fix[base]
                v = str(ids.index(old[int(v)]))
        out.append((t, k, n, v))
    for name in idx_fix:
        old, ids = idx_fix[name]
        out.append(("styleable", "int", name + "_android_lStar", str(ids.index(LSTAR_ID))))
    return out


def write_r(package, entries, names=None):
    by_type = {}
    for t, k, n, v in entries:
        if names is not None and (t, n) not in names:
            continue
        by_type.setdefault(t, []).append((k, n, v))
    d = os.path.join(T, "generated-sources", "r", *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write("/* Generated by build/prepare_android.py from the linked resource table. */\n")
        f.write("package %s;\n\npublic final class R {\n" % package)
        for t in sorted(by_type):
            f.write("  public static final class %s {\n" % t)
            for k, n, v in by_type[t]:
                if k == "int[]":
                    f.write("    public static int[] %s = new int[] %s;\n" % (n, v))
                else:
                    f.write("    public static int %s = %s;\n" % (n, v))
            f.write("  }\n")
        f.write("}\n")


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None


def zip_h5():
    src = os.path.join(BASE, "stubs", "h5")
    out = os.path.join(BASE, "src", "main", "assets", "h5.zip")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        for root, dirs, files in os.walk(os.path.join(src, "h5")):
            dirs.sort()
            for f in sorted(files):
                path = os.path.join(root, f)
                info = zipfile.ZipInfo(os.path.relpath(path, src).replace(os.sep, "/"), (1980, 1, 1, 0, 0, 0))
                info.compress_type = zipfile.ZIP_DEFLATED
                with open(path, "rb") as fh:
                    z.writestr(info, fh.read())


def main():
    zip_h5()
    aar_dir = os.path.join(T, "aar")
    res_dirs, libs = [], []
    lstar = set()
    for src, classes in (("aar-files", "classes"), ("aar-test-files", "test-classes")):
        folder = os.path.join(T, src)
        if not os.path.isdir(folder):
            continue
        for f in sorted(os.listdir(folder)):
            if not f.endswith(".aar"):
                continue
            out = os.path.join(aar_dir, f[:-4])
            shutil.rmtree(out, ignore_errors=True)
            unzip_jars(os.path.join(folder, f), out, os.path.join(T, classes))
            if classes != "classes":
                continue
            pkg = manifest_package(os.path.join(out, "AndroidManifest.xml"))
            rtxt = os.path.join(out, "R.txt")
            if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
                libs.append((pkg, rtxt))
            res = os.path.join(out, "res")
            if os.path.isdir(res) and os.listdir(res):
                dst = os.path.join(T, "aar-res", f[:-4])
                shutil.rmtree(dst, ignore_errors=True)
                copy_res(res, dst, lstar)
                res_dirs.append(dst)
    rdir = os.path.join(T, "r-txt")
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "--no-version-vectors", "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", rdir, "--output-text-symbols", rdir,
            "-F", os.path.join(T, "resources.ap_")]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    shutil.rmtree(os.path.join(T, "generated-sources", "r"), ignore_errors=True)
    entries = fix_lstar(parse_rtxt(os.path.join(rdir, "R.txt")), lstar)
    values = {(t, n): (k, v) for t, k, n, v in entries}
    for p in APP_PACKAGES:
        write_r(p, entries)
    done = set(APP_PACKAGES)
    for pkg, rtxt in libs:
        if pkg in done:
            continue
        done.add(pkg)
        names = {(t, n) for t, k, n, v in parse_rtxt(rtxt)}
        write_r(pkg, [e for e in entries if (e[0], e[2]) in names])
    cfg = os.path.join(T, "classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.welrovia.wawaji\n")


if __name__ == "__main__":
    main()
