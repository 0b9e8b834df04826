/*
 * Result wrapper observed from the view model; Success, carrying ResponseData, is its only case.
 */
package app.state

import app.response.ResponseData

sealed class ResultState {
    class Success(val data: ResponseData) : ResultState()
}
