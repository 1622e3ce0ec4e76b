/*
 * Holds the collapsed and expanded remote views of one notification.
 */
package library.amistad.pl.recorder.notification

import android.widget.RemoteViews

class NotificationView(val normalView: RemoteViews,
                       val expandedView: RemoteViews)
