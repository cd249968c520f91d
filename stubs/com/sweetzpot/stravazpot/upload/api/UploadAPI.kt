// Stand-in for StravaZpot's upload API (com.sweetzpot.stravazpot.upload.api), a Strava client library
// that is not served: runs the upload REST calls made from its configuration.
package com.sweetzpot.stravazpot.upload.api

import com.sweetzpot.stravazpot.common.api.Config
import com.sweetzpot.stravazpot.common.api.StravaAPI

class UploadAPI(config: Config) : StravaAPI(config)
