package app.ui.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * View model of the QR scan screen; the screen only obtains it, so it holds nothing yet.
 */
class ScanViewModel(application: Application) : AndroidViewModel(application)
