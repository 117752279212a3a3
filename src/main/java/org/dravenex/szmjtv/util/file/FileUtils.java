package org.dravenex.szmjtv.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.dravenex.app.util.Logger;

public final class FileUtils {
    public final static FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /**
     * 清空文件夹中的所有内容。
     *
     * @param path 目标文件夹的路径。
     * @return 路径为空、不是文件夹或清空完成时返回true；清空出错时返回false。
     */
    public boolean clearDirectory(String path) {
        // An empty path or a non-directory counts as success, so callers cannot tell "nothing to
        // clear" from "cleared". A null path throws NullPointerException.
        if (path.length() == 0 || !new File(path).isDirectory())
            return true;
        try {
            final File[] contents = new File(path).listFiles();
            // listFiles returns null on an I/O error, which is treated as an empty directory and
            // reported as success. An entry that cannot be deleted gives false.
            boolean cleared = true;
            if (contents != null) {
                for (final File content : contents)
                    cleared &= FilesKt.deleteRecursively(content);
            }
            return cleared;
        } catch (Exception e) {
            // Kotlin 的文件函数不声明受检异常，这里只处理 IOException
            if (!(e instanceof IOException))
                throw e;
            Logger.INSTANCE.error("FileUtils", e);
            return false;
        }
    }

    /**
     * 新建一个文件。
     *
     * @param fileName 准备创建的文件名，相对路径和绝对路径均可以。
     * @return 文件已存在或创建成功则返回 true，反之则返回 false。
     */
    public boolean createFile(String fileName) {
        // A name ending in the separator is rejected because it denotes a directory.
        if (fileName == null || StringsKt.isBlank(fileName) || fileName.endsWith(File.separator))
            return false;
        final File target = new File(fileName);
        // If the path exists as a directory, createNewFile returns false, so the result is false
        // and nothing is overwritten.
        if (!target.exists() || !target.isFile()) {
            Logger.INSTANCE.debug("FileUtils", "错误：" + fileName + "不存在，从新创建一个！");
            try {
                // 创建新文件
                return target.createNewFile();
            } catch (IOException e) {
                Logger.INSTANCE.error("FileUtils", e);
                Logger.INSTANCE.info("FileUtils", "创建“" + fileName + "”失败！");
                return false;
            }
        }
        return true;
    }

    /**
     * 新建一个文件，如果文件所在文件夹不存在，则会递归创建文件夹；以分隔符结尾的路径按文件夹处理。
     *
     * @param fileName 文件名
     * @return 目标文件已经存在或创建成功，返回true；无法创建文件/文件夹，则返回 false。
     */
    public boolean ensureFile(String fileName) {
        if (isExistingFile(fileName))
            return true;
        // A trailing separator creates only the directory, not a file.
        if (fileName.endsWith(File.separator))
            return ensureDirectory(fileName);
        int index = fileName.lastIndexOf(File.separator);
        // With no separator, index is -1 and parent is empty; ensureDirectory then checks the
        // parent of the file itself, which for a bare file name is the working directory.
        String parent = fileName.substring(0, index + 1);
        if (!isExistingDirectory(parent) && !ensureDirectory(fileName))
            return false;
        return createFile(fileName);
    }

    /**
     * 新建一个文件，如果文件所在文件夹不存在，则会递归创建文件夹
     *
     * @param fileName 文件名
     * @return 目标文件已经存在或创建成功，返回true；无法创建文件/文件夹或指定的是一个文件夹，则返回 false。
     */
    public boolean createFileWithParents(String fileName) {
        // A path ending in the separator creates the directory but then fails in createFile,
        // giving false.
        return ensureDirectory(fileName) && createFile(fileName);
    }

    /**
     * 判断文件是否存在，并且是一个文件
     *
     * @param fileName 文件名
     * @return 如果存在且是文件，返回 true；若不存在或已经存在但不是文件，则返回 false。
     */
    public boolean isExistingFile(String fileName) {
        if (fileName == null || StringsKt.isBlank(fileName))
            return false;
        final File targetFile = new File(fileName);
        return targetFile.exists() && targetFile.isFile();
    }

    /**
     * 判断文件夹是否存在
     *
     * @param dirName 要检查的文件夹名
     * @return 如果存在且是文件夹，返回 true；若不存在或已经存在但不是文件夹，则返回 false。
     */
    public boolean isExistingDirectory(String dirName) {
        if (dirName == null || StringsKt.isBlank(dirName))
            return false;
        final File dir = new File(dirName);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * 判断文件夹是否存在，如果不存在则创建文件夹。路径不以分隔符结尾时，检查其上级文件夹。
     *
     * @param filePath 文件夹或文件的路径
     * @return 文件夹已存在或创建成功返回true，否则返回 false。
     */
    public boolean ensureDirectory(String filePath) {
        // A bare relative name has no parent of its own, so its parent is taken from the absolute
        // path, which is the working directory.
        if (filePath.isEmpty())
            return false;
        File path;
        if (filePath.endsWith(File.separator))
            path = new File(filePath);
        else
            path = new File(filePath).getAbsoluteFile().getParentFile();
        // mkdirs also returns false when another thread or process created the directory first.
        return (path.exists() && path.isDirectory()) || path.mkdirs();
    }

    /**
     * 通过{@code FileInputStream}读取文件的字节。
     *
     * @param file   要读取的文件。
     * @param offset 写入数组的起始偏移。
     * @param length 数组长度及读取的字节数。
     * @return 读取的字节数组；如果文件无效或读取失败则返回null。
     */
    public byte[] readBytes(File file, int offset, int length) {
        byte[] bytes = null;
        if (file != null && file.exists() && file.isFile()) {
            // The buffer size is length, so a non-zero offset reads only length - offset bytes,
            // and the bytes before offset stay zero. The stream is closed even if read throws.
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[length];
                // A single read may return fewer bytes than requested, and that count is not
                // checked. Bytes past EOF or a short read stay zero.
                fileInputStream.read(buffer, offset, length - offset);
                bytes = buffer;
            } catch (IOException e) {
                Logger.INSTANCE.error("FileUtils", e);
            }
        }
        return bytes;
    }

    /**
     * 读取文件的字节。
     *
     * @param fileName 要读取的文件的路径。
     * @param offset   写入数组的起始偏移。
     * @param length   数组长度及读取的字节数。
     * @return 读取的字节数组；如果文件无效则返回null。
     */
    public byte[] readFileBytes(String fileName, int offset, int length) {
        // A null fileName throws here rather than returning null.
        if (StringsKt.isBlank(fileName))
            return null;
        return this.readBytes(new File(fileName), offset, length);
    }

    /**
     * 返回[fileName]文件从首行排列到尾行的行字符串列表。
     *
     * @param fileName 要读取的文件的路径。
     * @return 文件各行字符串。
     */
    public List<String> listFileLines(String fileName) {
        if (fileName == null || fileName.length() == 0 || !this.isExistingFile(fileName))
            return CollectionsKt.emptyList();
        try {
            return FilesKt.readLines(new File(fileName), Charsets.UTF_8);
        } catch (Exception e) {
            // Kotlin 的文件函数不声明受检异常，这里只处理 IOException
            if (!(e instanceof IOException))
                throw e;
            Logger.INSTANCE.error("FileUtils", e);
            return CollectionsKt.emptyList();
        }
    }

    /**
     * 将字节数组写到文件。
     *
     * @param file   要写入的文件。
     * @param data   要写入的字节数组。
     * @param append 是否追加到文件末尾。
     * @return 写入成功返回 true，否则返回 false。
     */
    public boolean writeBytes(File file, byte[] data, boolean append) {
        // This creates parent directories and an empty file first, so a failed write can leave an
        // empty file behind.
        if (!this.createFileWithParents(file.getAbsolutePath()))
            return false;
        try {
            if (append)
                FilesKt.appendBytes(file, data);
            else
                FilesKt.writeBytes(file, data);
            return true;
        } catch (Exception e) {
            // Kotlin 的文件函数不声明受检异常，这里只处理 IOException
            if (!(e instanceof IOException))
                throw e;
            Logger.INSTANCE.error("FileUtils", e);
            return false;
        }
    }

    /**
     * 将字节数组写到指定路径的文件。
     *
     * @param fileName 要写入的文件的路径。
     * @param data     要写入的字节数组。
     * @param append   是否追加到文件末尾。
     * @return 写入成功返回 true，否则返回 false。
     */
    public boolean writeFileBytes(String fileName, byte[] data, boolean append) {
        if (!this.createFileWithParents(fileName))
            return false;
        // Non-IO runtime exceptions are rethrown unchanged, and only IOException is turned into a
        // false return.
        try {
            final File file = new File(fileName);
            if (append)
                FilesKt.appendBytes(file, data);
            else
                FilesKt.writeBytes(file, data);
            return true;
        } catch (Exception e) {
            // Kotlin 的文件函数不声明受检异常，这里只处理 IOException
            if (!(e instanceof IOException))
                throw e;
            Logger.INSTANCE.error("FileUtils", e);
            return false;
        }
    }
}
