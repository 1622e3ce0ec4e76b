/*
 * One shared TaskEmitter instance, which DownloadMapService exposes as its emitter.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.new_area

import pl.norririo.framework.core.taskSystem.TaskEmitter

object MapTaskEmitter : TaskEmitter()
