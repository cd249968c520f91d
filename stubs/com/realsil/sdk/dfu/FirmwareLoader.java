// Stand-in for the Realtek DFU library's image loader (the library is not served by a registry
// here). The device the image is for is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu;

import com.realsil.sdk.dfu.model.LoadParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads an update image and checks it can be sent. */
public class FirmwareLoader {

    /** The image's bytes; a missing device record, a missing or empty file throws. */
    public static byte[] load(LoadParams params) throws DfuException {
        if (params == null || params.getOtaDeviceInfo() == null) {
            throw new DfuException("no device to load the image for", DfuException.ERROR_INVALID_PARAMETERS);
        }
        return read(params.getFilePath());
    }

    static byte[] read(String path) throws DfuException {
        if (path == null || path.isEmpty()) {
            throw new DfuException("no image file", DfuException.ERROR_FILE_NOT_FOUND);
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            throw new DfuException("cannot read image " + path + ": " + e, DfuException.ERROR_FILE_NOT_FOUND);
        }
        if (data.length == 0) throw new DfuException("image is empty: " + path, DfuException.ERROR_FILE_NOT_FOUND);
        return data;
    }
}
