/*
 * Writes files and directory trees into zip archives, either to a .zip file beside the source or
 * to any output stream. compressFile works out the archive path and hands off to compressToStream,
 * which wraps the stream and starts the recursive addToZip from the source's own name.
 * compressFiles instead writes a flat list of files, one entry each. Both stream methods wrap
 * failures in RuntimeException and close the zip stream, which also closes the stream passed in. A
 * lazily created shared instance comes from getInstance.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static final int BUFFER_SIZE = 2048;

    public static ZipUtils instance;

    public static ZipUtils getInstance() {
        if (instance == null) {
            instance = new ZipUtils();
        }
        return instance;
    }

    /**
     * 添加到zip文件的递归函数
     *
     * @param srcFi     添加进去的文件
     * @param out       ZipOutputStream流
     * @param baseDir   文件在zip中的相对路径
     * @param appendDir 是否当前路径也作为相对路径 true 添加, false 不添加 (recursion)
     */
    public final void addToZip(File srcFi, ZipOutputStream out, String baseDir, boolean appendDir) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        if(srcFi.isFile()) {
            // A file becomes one entry named baseDir, copied in 2048-byte chunks.
            out.putNextEntry(new ZipEntry(baseDir));
            FileInputStream in = new FileInputStream(srcFi);
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.closeEntry();
            in.close();
        } else {
            File[] arrayOfFile = srcFi.listFiles();
            if ((arrayOfFile != null) && (arrayOfFile.length != 0)) {
                for (File fi : arrayOfFile) {  // 将路径改为相对路径, 递归调用addToZip函数,递归存储所有文件
                    // With appendDir true, entry names build up the relative path joined by '/';
                    // with false, each child is named only by its own file name, so files from
                    // nested folders land at the archive root.
                    if (appendDir) {
                        // zip条目路径的分隔符使用'/'
                        addToZip(fi, out, baseDir + "/" + fi.getName(), appendDir);
                    } else {
                        addToZip(fi, out, fi.getName(), appendDir);
                    }
                }
            } else {
                // A directory with no children, or one whose listing returns null, gets a single
                // entry ending in a slash, and only when appendDir is true; otherwise it adds
                // nothing.
                if (appendDir) { // 空文件夹也写入目录条目
                    out.putNextEntry(new ZipEntry(baseDir + "/"));
                    out.closeEntry();
                }
            }
        }
    }

    /**
     * zip文件压缩,返回真实压缩的文件路径
     * @param path 文件绝对路径
     * @return 压缩失败,原路返回
     */
    public String compressFile(String path) {
        String returnPath = path;
        FileOutputStream fileOutputStream = null;
        try {
            String zipPath; // zip绝对路径
            int index = path.lastIndexOf(".");
            // The extension is replaced only when the last dot comes after the last separator,
            // meaning it sits in the file name: "/x/log.txt" becomes "/x/log.zip", while "/a.b/c"
            // becomes "/a.b/c.zip".
            if(index > path.lastIndexOf(File.separatorChar)) {
                zipPath = path.substring(0, index) + ".zip";
            } else {
                zipPath = path + ".zip"; // 在文件后直接添加 .zip
            }
            File file = new File(zipPath);
            fileOutputStream = new FileOutputStream(file); //zip输出流
            compressToStream(path, fileOutputStream, true);
            // The zip path is returned only after compressToStream finishes; any exception leaves
            // the original path as the result.
            returnPath = zipPath;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fileOutputStream);
        }
        return returnPath;
    }

    /**
     * 压缩到输出流
     *
     * @param path         压缩文件路径
     * @param outputStream stream
     */
    public void compressToStream(String path, OutputStream outputStream, boolean appendDir)
            throws RuntimeException {
        ZipOutputStream out = null;
        long start = System.currentTimeMillis();
        try {
            out = new ZipOutputStream(outputStream);
            File file = new File(path);
            // The root entry takes the source's own name, so compressing directory d with
            // appendDir true gives entries such as d/child.
            addToZip(file, out, file.getName(), appendDir);
            long end = System.currentTimeMillis();
            String message = "压缩完成，耗时：" + (end - start) + " ms";
        } catch (Exception e) {
            // Any failure, IO included, comes out as an unchecked RuntimeException carrying the
            // cause.
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * 压缩成zip文件
     *
     * @param files        需要压缩的文件
     * @param outputStream zip文件输出流
     */
    public void compressFiles(List<File> files, OutputStream outputStream) throws RuntimeException {
        ZipOutputStream out = null;
        long start = System.currentTimeMillis();
        try {
            out = new ZipOutputStream(outputStream);
            // Each file becomes one top-level entry named by its file name alone, whatever folder
            // it came from.
            for (File sourceFile : files) {//压缩list内的所有文件
                byte[] buffer = new byte[BUFFER_SIZE];
                out.putNextEntry(new ZipEntry(sourceFile.getName()));
                FileInputStream in = new FileInputStream(sourceFile);
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.closeEntry();
                in.close();
            }
            long end = System.currentTimeMillis();
            String message = "压缩完成，耗时：" + (end - start) + " ms";
        } catch (Exception e) {
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
