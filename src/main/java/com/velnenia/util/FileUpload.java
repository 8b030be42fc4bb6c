package com.velnenia.util;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

public class FileUpload {

    /**
     * Stores the upload in dirPath under baseName with the original file's extension, creating
     * the directory, and returns the stored file's name.
     */
    public static String fileUp(MultipartFile file, String dirPath, String baseName) throws IOException {
        String originalName = file.getOriginalFilename();
        String extension = originalName.lastIndexOf(".") >= 0 ? originalName.substring(originalName.lastIndexOf(".")) : "";
        String fileName = baseName + extension;
        File dir = new File(dirPath);
        dir.mkdirs();
        file.transferTo(new File(dir, fileName).getAbsoluteFile());
        return fileName;
    }
}
