/*
 * Holds the URI of a page that PageLauncher opens.
 */
package app.core

import android.net.Uri

class PageRequest(val uri: Uri)
