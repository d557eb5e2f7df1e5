/*
 * Shows a bottom-anchored dialog where a logged-in user writes a comment on a post, attaches up to
 * three images and publishes it. onCreateDialog builds the window, loads the draft text from the
 * host activity through ContentView and wires the listeners; onResume then focuses the input and
 * raises the keyboard. On publish, any chosen images are compressed and uploaded, the upload
 * result is passed into addComment, and a local broadcast carries the new comment id. setPostGroup
 * must be called before publishing, and on cancel or dismiss the current text goes back to the
 * host.
 */
package com.dorrira.app.module_forum.forum

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.FileUtils
import com.dorrira.app.module_forum.R
import com.dorrira.app.module_forum.data.ForumRepository
import com.dorrira.app.module_forum.data.entity.PostGroup
import com.dorrira.app.module_forum.forum.post.PhotoAdapter
import com.dorrira.app.module_forum.picker.compress.ImageCompressor
import com.dorrira.app.module_forum.picker.compress.config.CompressConfig
import com.dorrira.app.module_forum.picker.compress.model.CompressItem
import com.dorrira.app.module_forum.picker.query.SelectionFilter
import com.dorrira.app.module_forum.picker.ui.builder.PickerBuilder
import com.dorrira.app.module_forum.picker.ui.helper.ImagePicker
import com.dorrira.app.module_forum.view.ContentView
import org.jetbrains.anko.find
import java.io.File

/**
 * Bottom-sheet dialog for writing a comment on a post, with up to three attached images; the host
 * activity must implement ContentView, which supplies the draft text and receives it back
 * on close.
 */
class CommentDialogFragment : DialogFragment() {

    /**
     * Built in setupViews from the host activity; each pick is capped at the number of free image
     * slots.
     */
    private lateinit var mRxPhoto: ImagePicker
    /**
     * Rebuilt from the adapter's items on each publish press; each entry pairs the source path
     * with a target file in FileUtils.zipDir named by the item's displayName.
     */
    private val selectedImages = ArrayList<CompressItem>()
    /**
     * Kept so onDestroy can dispose a compress, upload and comment chain that is still running.
     */
    private var commentDisposable: Disposable? = null
    private lateinit var post: PostGroup
    /**
     * Lazy, so the activity cast runs on first use inside setupViews rather than at construction;
     * 3 matches the three-image cap used by the add button.
     */
    private val imageAdapter by lazy {
        PhotoAdapter(3, activity as AppCompatActivity?)
    }
    private lateinit var mDialog: Dialog
    /**
     * Overwritten with the EditText contents on each publish press.
     */
    private var commentText = ""
    /**
     * Enables or disables the publish button as the comment text changes.
     */
    private val mTextWatcher by lazy {
        object : TextWatcher {
            private var lastText: CharSequence? = null
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                lastText = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Decides from the text captured in beforeTextChanged; the !! relies on
                // beforeTextChanged having run first for the same edit.
                if (lastText!!.isNotEmpty()) {
                    (mDialog.find<TextView>(R.id.tv_publish)).apply {
                        isEnabled = true
                        isClickable = true
                        setTextColor(Color.parseColor("#FF3434"))
                    }
                } else {
                    (mDialog.find<TextView>(R.id.tv_publish)).apply {
                        isEnabled = false
                        setTextColor(Color.parseColor("#999999"))
                    }
                }
            }
        }
    }
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var callBack: ContentView

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The content view must be set before any find call below, and initCommentText runs before
     * setupViews, so callBack is assigned before any listener can use it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(activity, R.style.BottomDialog)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_fragment_comment_layout)
        mDialog.setCanceledOnTouchOutside(true)

        // The window may be null; when present it is pinned to the bottom, stretched to full width
        // and sized to its content height.
        val window = mDialog.window
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
        }

        // Added before initCommentText fills in the draft, so the watcher also runs for that
        // setText.
        mDialog.find<EditText>(R.id.edit_comment).addTextChangedListener(mTextWatcher)
        initCommentText()

        setupViews()
        return mDialog
    }

    private fun setupViews() {
        mRxPhoto = ImagePicker(activity as AppCompatActivity)

        if (mDialog != null) {
            com.dorvoro.shapeutils.DevShapeUtils.shape(0).setSolidColor("#F3F3F3").setCornerRadius(5.0f)
                    .applyTo(mDialog.find<EditText>(R.id.edit_comment))
            mDialog.find<RecyclerView>(R.id.rv_photo).apply {
                adapter = imageAdapter
            }
            mDialog.find<RecyclerView>(R.id.rv_photo).apply {
                layoutManager = GridLayoutManager(activity, 3)
            }
            mDialog.find<ImageView>(R.id.iv_add_photo).setOnClickListener {
                // The button checks the adapter's current count; with 2 images already chosen, the
                // picker is opened with a max count of 3 - 2 = 1.
                if (imageAdapter.items.size >= 3) {
                    DialogUtils.showToast("最多选择3张")
                } else {
                    val selectionFilter = SelectionFilter()
                    val config = PickerBuilder().setFilter(selectionFilter).setMaxCount(3 - imageAdapter.items.size)

                    // Picked items are appended in place to the adapter's own list, then the whole
                    // grid is redrawn.
                    mRxPhoto.pick(config).subscribe({
                        val images = imageAdapter.items
                        images.addAll(it)
                        imageAdapter.notifyDataSetChanged()
                    })
                }
            }

            mDialog.find<TextView>(R.id.tv_publish).setOnClickListener {
                // When no user is logged in, the press does nothing.
                if (UserSession.isLoggedIn()) {
                    commentText = mDialog.find<EditText>(R.id.edit_comment).text.toString()

                    // Text made only of whitespace is rejected with a toast and nothing is sent.
                    if (commentText.isNotBlank() && commentText.isNotEmpty()) {
                        val mlist = imageAdapter.items
                        selectedImages.clear()

                        for (i in mlist) {
                            val path = i.path
                            val newPath = FileUtils.zipDir + File.separator + i.displayName
                            selectedImages.add(CompressItem(path, newPath, 100 * 1024))
                        }

                        // Upload the selected images first (if any), then post the comment with the result
                        commentDisposable = Observable.just(selectedImages).flatMap {
                            // With no images the chain emits an empty string, so addComment
                            // receives "" as its image argument; otherwise the images are
                            // compressed and the uploadImages emission is passed on.
                            if (it.size != 0) {
                                Observable.just(ImageCompressor.getInstance().compress(CompressConfig(), selectedImages))
                                        .flatMap {
                                            ForumRepository.getInstance().uploadImages(it)
                                        }
                            } else {
                                Observable.just("")
                            }
                        }.flatMap {
                            // The comment text is read again from the EditText here, when the
                            // chain reaches this step.
                            ForumRepository.getInstance().addComment(post.id, mDialog.find<EditText>(R.id.edit_comment).text.toString(), it)
                        }. compose(SchedulerUtils.applySchedulers()).subscribe({
                            // An empty commentId leaves the dialog open with no toast and no
                            // broadcast.
                            if (TextUtils.isEmpty(it.commentId)) {
                                return@subscribe
                            } else {
                                // Local receivers of this action get type 2 and the new commentId.
                                val broadcast: Intent = Intent("com.dorrira.app.FORUM")
                                broadcast.putExtra("type", 2)
                                broadcast.putExtra("commentId", it.commentId)
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                                DialogUtils.showToast("评论成功")
                                dismiss()
                            }
                        }, {
                            // An error from compression, upload or addComment shows a failure
                            // toast and closes the dialog, which also returns the text to the host
                            // as a draft.
                            DialogUtils.showToast("评论失败")
                            dismiss()
                        })
                    } else {
                        DialogUtils.showToast("评论内容不能为空")
                    }
                }
            }
        }
    }

    private fun initCommentText() {
        // The cast throws ClassCastException if the activity does not implement
        // ContentView. The cursor is placed at the end of the draft.
        callBack = activity as ContentView
        mDialog.find<EditText>(R.id.edit_comment).setText(callBack.initTitleBar())
        mDialog.find<EditText>(R.id.edit_comment).setSelection(callBack.initTitleBar().length)
    }

    /**
     * Commits a removal of this fragment before calling super.show; an exception from either step
     * is printed and swallowed, so the dialog simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            val transaction = manager.beginTransaction()
            transaction.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needed before publish, since the comment chain reads post.id from this lateinit field.
     */
    fun setPostGroup(postGroup: PostGroup) {
        post = postGroup
    }

    /**
     * Runs on each onResume, so the input is focused again when the fragment comes back.
     */
    private fun focusCommentInput() {
        if (mDialog != null) {
            mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment).isFocusable = true
            mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment).isFocusableInTouchMode = true
            mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment).requestFocus()

            // Retry on each layout pass until the soft keyboard is actually shown
            mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // showSoftInput returns false while the input cannot take the keyboard yet, so the
                // listener stays registered and retries on the next layout pass.
                override fun onGlobalLayout() {
                    inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (inputMethodManager != null && inputMethodManager.showSoftInput(mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment), 0)) {
                        mDialog.find<EditText>(com.dorrira.app.module_forum.R.id.edit_comment).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    /**
     * A cancel also dismisses the dialog, so setContent can be called twice in a row with the same
     * text.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callBack.setContent(mDialog.find<EditText>(R.id.edit_comment).text.toString())
    }

    /**
     * Every close path, the success and error branches of publish included, hands the current text
     * back through setContent.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callBack.setContent(mDialog.find<EditText>(R.id.edit_comment).text.toString())
    }

    override fun onResume() {
        super.onResume()
        focusCommentInput()
    }

    /**
     * Disposed before super.onDestroy, so the publish callbacks do not run after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        commentDisposable?.dispose()
        super.onDestroy()
    }
}
