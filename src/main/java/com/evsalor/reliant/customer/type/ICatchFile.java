/*
 * Carries one camera file's listing data as eleven fields that the constructor sets once; there
 * are no setters, so they are only read back through the getters. toString serialises them into a
 * JSON object keyed by the field names.
 */
package com.evsalor.reliant.customer.type;

/**
 * A file on the camera as the SDK lists it.
 */
public class ICatchFile {
    private int fileHandle;
    private int fileType;
    private String filePath;
    private String fileName;
    private long fileSize;
    private String fileDate;
    private double frameRate;
    private int fileWidth;
    private int fileHeight;
    private int fileProtection;
    private int fileDuration;

    /**
     * Values are stored as passed, without checks, so null strings and zero or negative sizes
     * reach the getters and toString unchanged.
     */
    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize, String fileDate, double frameRate, int fileWidth, int fileHeight, int fileProtection, int fileDuration) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.frameRate = frameRate;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.fileProtection = fileProtection;
        this.fileDuration = fileDuration;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public int getFileProtection() {
        return fileProtection;
    }

    public int getFileDuration() {
        return fileDuration;
    }

    /** JSON of the fields, which a JSON reader turns back into the same file. */
    @Override
    public String toString() {
        // The puts can be chained because each returns the same JSONObject. A null String value
        // removes its key rather than writing null, so a file with no date simply has no fileDate
        // in the output.
        try {
            return new org.json.JSONObject()
                    .put("fileHandle", fileHandle).put("fileType", fileType).put("filePath", filePath)
                    .put("fileName", fileName).put("fileSize", fileSize).put("fileDate", fileDate)
                    .put("frameRate", frameRate).put("fileWidth", fileWidth).put("fileHeight", fileHeight)
                    .put("fileProtection", fileProtection).put("fileDuration", fileDuration).toString();
        } catch (org.json.JSONException e) {
            // Reached when put rejects a value, which happens when frameRate is NaN or infinite,
            // so such a file prints as an empty object instead of throwing.
            return "{}";
        }
    }
}
