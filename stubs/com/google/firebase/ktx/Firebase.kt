// Stand-in for Firebase's Kotlin entry object (Firebase is not served).
package com.google.firebase.ktx

object Firebase
