/*
 * Stand-in for Firebase Auth (a sign-in service; firebase-auth is not served here): only the
 * members the app calls. Anonymous sign-in makes a local user with a random uid, nothing more.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it }
        listeners.toList().forEach { it.onAuthStateChanged(this) }
        // The task is already complete here, while Firebase completes sign-in only after a network
        // round trip.
        return Tasks.forResult(AuthResult(user))
    }

    /** As with Firebase, a new listener is told the current state at once. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
