package com.valvinia.payments.base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileUtils {


    /**
     * Get file by name
     *
     * @param context  an instance of Context
     * @param fileName The name of the file
     * @param isStatic True to use the shared external storage folder, false for app private storage
     * @return The requested file
     */
    public static File getFile(Context context, String fileName, boolean isStatic) {
        // Only builds the path; the file is not created. Returns null only if building it throws.
        File file = null;
        try {
            // Check stored location
            if (!isStatic) {
                // private file is readable only by this app
                file = new File(context.getFilesDir(), fileName);
            } else {
                // Shared external folder, which other apps with storage access can read.
                String rootPath = Environment.getExternalStorageDirectory() + File.separator + "BranotecPayUp";
                File dest = new File(rootPath);
                file = new File(dest, fileName);
            }
        } catch (Exception ignored) {
        }
        return file;
    }

    /**
     * @param context  an instance of Context
     * @param fileName The name of the file
     * @param isStatic True to use the shared external storage folder, false for app private storage
     * @return The file returned or created if not exists
     */
    public static File getOrCreateFile(Context context, String fileName, boolean isStatic) {
        File file = null;
        try {
            // Check stored location
            if (!isStatic) {
                // private file is readable only by this app
                file = new File(context.getFilesDir(), fileName);
            } else {
                String rootPath = Environment.getExternalStorageDirectory() + File.separator + "BranotecPayUp";
                File dest = new File(rootPath);
                // mkdirs result is not checked; if it fails, createNewFile throws and the
                // exception is swallowed.
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                file = new File(dest, fileName);
            }

            // Returns the File even when creation failed, so callers must not assume it exists.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ignored) {
        }

        return file;
    }

    /**
     * Delete file
     *
     * @param fileUri Uri of file to delete
     */
    public static void deleteFile(Uri fileUri) {

        try {
            // Uses the Uri path, so this finds the file for a bare path or a "file:" Uri, not a
            // "content:" Uri.
            File fbd = new File(fileUri.getPath());

            if (!fbd.exists()) {
                return;
            }

            boolean result = fbd.delete();

            // The thrown exception is caught just below, so a failed delete is silently ignored.
            if (!result) {
                throw new IllegalStateException("Failed to delete file");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Read the file as 1 big string
     *
     * @param context  An instance of context
     * @param fileName The name of the file
     * @return The string anyway
     */
    public static String readFileAsString(Context context, String fileName) {
        StringBuilder text = new StringBuilder();

        // Only reads app-private storage, never the shared folder.
        File f = getFile(context, fileName, false);
        if (f != null && f.exists()) {
            BufferedReader reader = null;
            try {
                // The reader is closed in the finally block.
                FileInputStream fis = new FileInputStream(f);
                reader = new BufferedReader(new InputStreamReader(fis));
                String line = reader.readLine();
                // Every line, the last one included, ends in '\n', so a file without a trailing
                // newline gains one. A missing file or read error gives an empty or partial
                // string, never null.
                while (line != null) {
                    text.append(line);
                    text.append('\n');
                    line = reader.readLine();
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return text.toString();
    }

    /**
     * Write file asynchronously
     *
     * @param fileName The name of the file
     * @param context  An instance of context
     * @param data     The data to write
     * @param isStatic True to use the shared external storage folder, false for app private storage
     */
    public static synchronized void writeFileAsync(final String fileName, final Context context, final byte[] data, final boolean isStatic) {
        try {
            // Create new worker thread for writing our data to file
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream output = null;
                    try {
                        // Background priority
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                        // Get or create file
                        File file = getOrCreateFile(context, fileName, isStatic);
                        if (file == null) {
                            throw new NullPointerException();
                        }

                        // Overwrites the whole file; nothing is reported back to the caller on
                        // failure.
                        output = new FileOutputStream(file.getPath());
                        output.write(data);
                        output.close();
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (output != null) {
                                output.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

}
