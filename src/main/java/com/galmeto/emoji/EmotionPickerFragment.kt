/*
 * Shows one kind's emotions as a grid and edits the EditText given through setInputEditText.
 * newInstance puts the kind in the fragment's arguments, and onCreateView reads it and asks
 * EmotionHelper for that kind's list. It then wires EmotionAdapter so that a tap calls insert and
 * the delete key (a null pick) calls deleteBeforeCursor. Both return without editing until an
 * input has been set.
 */
package com.galmeto.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of emotions as a grid. A tap writes the emotion's code into the input at the cursor
 * (drawn as the emoji); the delete key removes the code or character before the cursor.
 */
class EmotionPickerFragment : Fragment() {

    private var targetEditText: EditText? = null

    fun setInputEditText(editText: EditText?) {
        targetEditText = editText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or unknown kind gives an empty list from getEmotions, so the grid shows only
        // the delete key.
        val kind = arguments?.getString(ARG_KIND).orEmpty()
        val emotions = EmotionHelper.getInstance().getEmotions(kind)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), COLUMNS)
        recyclerView.adapter = EmotionAdapter(emotions) { emotion ->
            if (emotion != null) insert(emotion) else deleteBeforeCursor()
        }
        return recyclerView
    }

    private fun insert(emotion: EmotionHelper.Emotion) {
        val editText = targetEditText ?: return
        val editable = editText.text ?: return
        // The selection bounds are ordered and clamped at 0, since selectionStart may exceed
        // selectionEnd or be -1; with -1,-1 the code goes in at 0.
        val start = maxOf(0, minOf(editText.selectionStart, editText.selectionEnd))
        val end = maxOf(0, maxOf(editText.selectionStart, editText.selectionEnd))
        editable.replace(start, end, emotion.code)
        // Only the inserted code's range is rescanned, so spans elsewhere in the text stay as they
        // are.
        EmotionHelper.applySpans(editable, start, start + emotion.code.length)
        editText.setSelection(start + emotion.code.length)
    }

    private fun deleteBeforeCursor() {
        val editText = targetEditText ?: return
        val editable = editText.text ?: return
        val cursor = editText.selectionStart
        if (cursor <= 0) return
        val before = editable.subSequence(0, cursor).toString()
        // A whole code goes at once, otherwise one character.
        var from = before.offsetByCodePoints(cursor, -1)
        if (before.endsWith("]")) {
            val open = before.lastIndexOf('[')
            // The text from the last '[' to the cursor must be a known code: "hi[微笑]" loses
            // "[微笑]", but "a[x]" loses only "]".
            if (open >= 0 && EmotionHelper.getInstance().findByCode(before.substring(open)) != null) {
                from = open
            }
        }
        editable.delete(from, cursor)
    }

    companion object {
        private const val ARG_KIND = "emotion_kind"
        private const val COLUMNS = 7

        fun newInstance(kind: String): EmotionPickerFragment = EmotionPickerFragment().apply {
            arguments = Bundle().apply { putString(ARG_KIND, kind) }
        }
    }
}
