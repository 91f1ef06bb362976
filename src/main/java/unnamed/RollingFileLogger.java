/*
 * Logs entries to files in one directory through a background thread. log stamps each entry on the
 * caller's thread, starts the worker on first use and queues the entry. The worker takes entries
 * in order and calls writeEntry. writeEntry asks the name generator for the current file and
 * switches files when the name changes, deleting expired ones. It moves the file to a .bak copy
 * when the backup strategy asks, then formats and appends the line. Builder supplies the
 * generator, backup strategy, expiry policy and formatter, and fills defaults for any left unset.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RollingFileLogger implements LogPrinter {
    public final String directory;
    public final FileNameGenerator strategy;
    public LogWriter writer;
    public final BackupStrategy cleaner;
    public final ExpiryPolicy expiryPolicy;
    public LogFormatter formatter;
    /**
     * Created in the constructor but not started until the first log call.
     */
    public volatile WriteThread worker;

    /**
     * Takes the builder fields as they are. The strategies and formatter must be non-null before
     * writeEntry runs; build ensures this by calling fillDefaults first.
     */
    public RollingFileLogger(Builder builder) {
        this.directory = builder.directory;
        this.strategy = builder.strategy;
        this.cleaner = builder.cleaner;
        this.expiryPolicy = builder.expiryPolicy;
        this.formatter = builder.formatter;
        this.writer = new LogWriter();
        this.worker = new WriteThread();
        // The directory is created up front, and writer.open also creates missing parent folders
        // later.
        ensureDirectory();
    }

    public static class Builder {

        public String directory;

        public FileNameGenerator strategy;

        public BackupStrategy cleaner;

        public ExpiryPolicy expiryPolicy;

        public LogFormatter formatter;

        /**
         * 指定文件输出所在位置
         */
        public Builder(String directory) {
            this.directory = directory;
        }

        /**
         * 设置文件命名器
         */
        public Builder setStrategy(FileNameGenerator namer) {
            this.strategy = namer;
            return this;
        }

        /**
         * 设置文件备份策略
         */
        public Builder setCleaner(BackupStrategy cleaner) {
            this.cleaner = cleaner;
            return this;
        }

        /**
         * 设置文件格式化器
         */
        public Builder setFormatter(LogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        /**
         * 创建 RollingFileLogger 输出器
         */
        public RollingFileLogger build() {
            fillDefaults();
            return new RollingFileLogger(this);
        }

        /**
         * Builder has no setter for expiryPolicy, so unless the public field is assigned directly
         * it always comes from LogDefaults here.
         */
        public final void fillDefaults() {
            if (strategy == null) {
                strategy = LogDefaults.createFileNameGenerator();
            }
            if (cleaner == null) {
                cleaner = LogDefaults.createBackupStrategy();
            }
            if (expiryPolicy == null) {
                expiryPolicy = LogDefaults.createExpiryPolicy();
            }
            if (formatter == null) {
                formatter = LogDefaults.createFormatter();
            }
        }
    }

    @Override
    public void log(int priority, String tag, String message) {
        // The time is taken here, on the calling thread, so a queued entry keeps the moment it was
        // logged even if writing lags.
        long currentTime = System.currentTimeMillis();
        // isRunning is a quick check, and start checks again under the same lock, so two racing
        // callers still launch only one thread.
        if (!worker.isRunning()) {
            worker.start();
        }
        this.worker.enqueue(new LogEntry(currentTime, priority, tag, message));
    }

    public final void ensureDirectory() {
        //always check directory
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public final void deleteExpiredFiles() {
        File dir = new File(this.directory);
        File[] list = dir.listFiles();
        // listFiles yields null when the directory is missing or cannot be read; then nothing is
        // deleted.
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (expiryPolicy.isExpired(file)) {
                file.delete();
            }
        }
    }

    public static class LogEntry {

        public long timeMillis;

        public int level;

        public String tag;

        public String message;

        public LogEntry(long timeMills, int level, String tag,
            String message) {
            this.timeMillis = timeMills;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Called from the worker thread. An empty generated name throws here, and run then drops
     * that entry and goes on.
     */
    public final void writeEntry(long timeMillis, int level, String tag, String message) {
        String open = null;
        // A new name is requested when no file is open or the generator says names can change;
        // otherwise the current file is kept. The name is generated from the current time, not
        // from the entry's timeMillis.
        if (writer.getFileName() == null || strategy.isFileNameChangeable()) {
            String next = strategy.generateFileName(level, System.currentTimeMillis());

            if (next == null || next.trim().length() == 0) {
                throw new IllegalArgumentException("File name should not be empty.");
            }
            // A changed name closes the old file, prunes expired files and opens the new one. If
            // opening fails, the entry is dropped. The next entry tries again, because open leaves
            // the name null.
            if (!next.equals(writer.getFileName())) {
                if (writer.isOpen()) {
                    writer.close();
                }
                this.deleteExpiredFiles();
                if (writer.open(next)) {
                    open = next;
                } else {
                    return;
                }
            } else {
                open = writer.getFileName();
            }
        }
        // only one of the branches can be executed
        if (open == null) {
            open = writer.getFileName();
        }
        File file = writer.getFile();
        // On backup, the current file, for example app.log, is renamed to app.log.bak in the
        // directory, replacing an older .bak. A fresh app.log is then opened under the same name.
        // If reopening fails, the entry is dropped.
        if (cleaner.shouldBackup(file)) {
            writer.close();
            File bakUp = new File(directory, open + ".bak");
            if (bakUp.exists()) {
                bakUp.delete();
            }
            file.renameTo(bakUp);
            if (!writer.open(open)) {
                return;
            }
        }
        CharSequence flattened = formatter.format(timeMillis, level, tag, message);
        String chunk = flattened.toString();
        writer.append(chunk);
    }

    public class LogWriter {

        public String fileName;

        public File file;

        public BufferedWriter bufferedWriter;

        /**
         * Each line is flushed right away, so it reaches the file before the next entry is taken.
         * A write error is swallowed and that entry is lost.
         */
        public void append(String chunk) {
            try {
                bufferedWriter.write(chunk);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException ignored) {
            }
        }

        /**
         * The fields are cleared in finally even when closing fails, so isOpen becomes false
         * either way. Returns false only when close throws, and true when nothing was open.
         */
        public boolean close() {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    bufferedWriter = null;
                    fileName = null;
                    file = null;
                }
            }
            return true;
        }

        public File getFile() {
            return file;
        }

        public String getFileName() {
            return fileName;
        }

        public boolean isOpen() {
            return bufferedWriter != null;
        }

        /**
         * Opens in append mode, so reopening an existing name continues that file. On any failure,
         * name and file are reset to null, which makes the next writeEntry generate a name again.
         */
        public boolean open(String fileName) {
            this.fileName = fileName;
            file = new File(RollingFileLogger.this.directory, fileName);
            if (!file.exists()) {
                try {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.fileName = null;
                    file = null;
                    return false;
                }
            }
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file, true /*append*/));
            } catch (Exception e) {
                e.printStackTrace();
                this.fileName = null;
                file = null;
                return false;
            }
            return true;
        }
    }

    public class WriteThread implements Runnable {

        /**
         * The queue is unbounded, so put does not wait for space.
         */
        public BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();

        public volatile boolean running;

        public void enqueue(LogEntry entry) {
            try {
                queue.put(entry);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        public void start() {
            synchronized (this) {
                if (running) {
                    return;
                }
                // The thread is started and the flag set inside the lock; run uses the same
                // monitor when it clears the flag.
                new Thread(this).start();
                running = true;
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    LogEntry entry = queue.take();
                    if (entry == null) {
                        break;
                    }
                    try {
                        // A RuntimeException from one entry, such as the empty-name
                        // IllegalArgumentException, is printed and the loop moves on to the next
                        // entry.
                        writeEntry(entry.timeMillis, entry.level, entry.tag, entry.message);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                synchronized (this) {
                    running = false;
                }
            }
        }
    }
}
