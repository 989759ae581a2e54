package cn.branonex.drivingtest.utils.common.ext

import com.dratetia.architecture.model.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object RequestFlowUtils {
    /** Runs the request once and emits its data, or the error it failed with. */
    fun <T> requestFlow(request: suspend () -> T): Flow<Resource<T>> = flow {
        val result = try {
            Resource(request(), null)
        } catch (e: Exception) {
            Resource<T>(null, e)
        }
        emit(result)
    }
}
