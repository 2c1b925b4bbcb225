// Stand-in for the maker's photo library: only its screen's name is used here.
package com.venus.library.takephoto

import android.app.Activity

class TakePhotoActivity : Activity()
