/*
 * Backs the arena screen: it loads the player's creatures and saved team, lets the player pick up
 * to three, and then either joins a matchmaking queue or starts a practice match. Results reach
 * the UI through read-only state flows: the creature list and selection, the latest queue status,
 * one-shot messages, a busy flag and the match id to open. When a queue entry has no match yet, a
 * single polling coroutine checks the queue every two seconds until a match id arrives. The UI is
 * expected to call consumeMatchId after opening a match and clearMessage after showing a message.
 */
package com.solnovio.app.ui.arena

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.QueueStateDto
import com.solnovio.app.data.repo.ArenaRepository
import com.solnovio.app.data.repo.CreatureRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ArenaViewModel(
    private val arenaRepository: ArenaRepository,
    private val creatureRepository: CreatureRepository,
) : ViewModel() {

    /**
     * holds the creature list and current selection; load replaces it wholesale, so a reload
     * discards any unsaved selection.
     */
    private val _state = MutableStateFlow<UiState<ArenaData>>(UiState())
    val state = _state.asStateFlow()

    /**
     * null until the first queue response and again after leaving the queue successfully.
     */
    private val _queue = MutableStateFlow<QueueStateDto?>(null)
    val queue = _queue.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message = _message.asStateFlow()

    /** evita doble-tap al entrar a cola o arrancar entrenamiento */
    private val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()

    /** matchId de la partida encontrada; se limpia con consumeMatchId. */
    private val _matchId = MutableStateFlow<String?>(null)
    val matchId = _matchId.asStateFlow()

    /**
     * the only polling coroutine; startPolling checks whether it is active so that two loops never
     * run at once.
     */
    private var pollJob: Job? = null

    init { load() }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            // if the creatures cannot be loaded, the screen shows only the error and the queue
            // status is never checked.
            val all = creatureRepository.myCreatures("level").getOrElse {
                _state.value = UiState(error = it.messageForError())
                return@launch
            }
            // keeps only saved ids that are still among the owned creatures, capped at three; for
            // example, saved [a, x, b, c] with x no longer owned gives [a, b, c]. A failed team
            // fetch yields an empty selection.
            val savedTeam = creatureRepository.team().getOrNull()?.ownedCreatureIds.orEmpty()
                .filter { id -> all.any { it.id == id } }
                .take(3)
            _state.value = UiState(data = ArenaData(creatures = all, selectedIds = savedTeam))
            // checked after the data is set, so re-entering the screen resumes an existing queue
            // entry or match.
            refreshQueue()
        }
    }

    private fun refreshQueue() {
        viewModelScope.launch {
            arenaRepository.queueStatus().onSuccess { status ->
                _queue.value = status
                // a match id goes straight to the UI; otherwise a non-blank status means the
                // player is still queued, so polling resumes. A failed status call changes
                // nothing.
                status.matchId?.let { _matchId.value = it }
                    ?: run { if (!status.status.isNullOrBlank()) startPolling() }
            }
        }
    }

    /** alterna la selección de una criatura: como máximo 3 */
    fun toggleSelect(id: String) {
        val data = _state.value.data ?: return
        val cur = data.selectedIds.toMutableList()
        when {
            id in cur -> cur.remove(id)
            // removal is always allowed; a fourth id is rejected with a message and the selection
            // stays unchanged.
            cur.size >= 3 -> { _message.value = "Puedes llevar como máximo 3 criaturas."; return }
            else -> cur.add(id)
        }
        _state.value = _state.value.copy(data = data.copy(selectedIds = cur))
    }

    /** guarda el equipo y entra a la cola; si aún no hay partida, arranca el polling */
    fun enqueue(mode: String) {
        val data = _state.value.data ?: return
        if (data.selectedIds.isEmpty()) { _message.value = "Selecciona al menos una criatura para combatir."; return }
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            creatureRepository.saveTeam(data.selectedIds)
            arenaRepository.enqueue(mode, data.selectedIds)
                .onSuccess {
                    _queue.value = it
                    it.matchId?.let { id -> _matchId.value = id }
                        ?: startPolling()
                }
                .onFailure { _message.value = it.messageForError() }
            _busy.value = false
        }
    }

    /** guarda el equipo y arranca una partida de práctica sin pasar por la cola */
    fun practice(difficulty: String) {
        val data = _state.value.data ?: return
        if (data.selectedIds.isEmpty()) { _message.value = "Selecciona al menos una criatura para combatir."; return }
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            creatureRepository.saveTeam(data.selectedIds)
            arenaRepository.startPractice(data.selectedIds, difficulty)
                .onSuccess { _matchId.value = it.matchId }
                .onFailure { _message.value = it.messageForError() }
            _busy.value = false
        }
    }

    /** consulta el estado de la cola cada 2 s hasta recibir un matchId */
    private fun startPolling() {
        // enqueue, refreshQueue and a failed cancelQueue can all reach here, and this guard keeps
        // them from starting duplicate loops.
        if (pollJob?.isActive == true) return
        pollJob = viewModelScope.launch {
            while (true) {
                delay(2_000)
                // a failed status call is skipped and retried after the next delay; the loop ends
                // only on a match id or cancellation.
                val r = arenaRepository.queueStatus().getOrNull() ?: continue
                _queue.value = r
                r.matchId?.let { _matchId.value = it; return@launch }
            }
        }
    }

    /** saca al usuario de la cola actual */
    fun cancelQueue() {
        // polling stops before the leave request; if leaving fails, the player is still queued and
        // polling starts again.
        pollJob?.cancel()
        pollJob = null
        viewModelScope.launch {
            arenaRepository.leaveQueue()
                .onSuccess {
                    _queue.value = null
                    _message.value = "Saliste de la cola."
                }
                // still queued on the server: show why and keep polling for a match.
                .onFailure { _message.value = it.messageForError(); startPolling() }
        }
    }

    /** limpia el matchId ya consumido */
    fun consumeMatchId() { _matchId.value = null }

    /**
     * messages are one-shot; clearing stops the same text from being shown again.
     */
    fun clearMessage() { _message.value = null }

    override fun onCleared() {
        pollJob?.cancel()
        super.onCleared()
    }
}
