package app.drive

import com.google.api.services.drive.Drive
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
 class DriveHelper(val driveService: Drive) {
     /**
      * A single thread runs submitted tasks one at a time, in the order they were submitted.
      */
     val executor: Executor = Executors.newSingleThreadExecutor();
     val mimeType ="application/json";
}
