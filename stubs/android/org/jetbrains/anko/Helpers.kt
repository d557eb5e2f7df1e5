// Stand-in for Anko's find helper (org.jetbrains.anko, not served from a registry): the view with
// that id in the dialog, cast to the wanted type.
package org.jetbrains.anko

import android.app.Dialog
import android.view.View

inline fun <reified T : View> Dialog.find(id: Int): T = findViewById(id) as T
