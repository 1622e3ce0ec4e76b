/*
 * Singleton TaskEmitter that DownloadElevationService exposes as its emitter.
 */
package pl.dormeren.amistad.pttk.elevationData

import pl.norririo.framework.core.taskSystem.TaskEmitter

object ElevationTaskEmitter : TaskEmitter()
