/*
 * Shows the user's groups and lets them create, join, leave and share them; each action opens a
 * dialog that leads to a groupRepository call, and that call's returned group list replaces the
 * adapter's items. onCreate wires the views and then loads the groups, and a join code passed in
 * the launching intent is joined only after that load succeeds. Every successful create, join or
 * leave sets groupsChanged, which goes back to the caller as a result extra on back. Sharing
 * builds a Firebase short dynamic link and passes it, with filled-in text, to a system share
 * chooser. Each request shows progress first and hides it on both outcomes.
 */
package ag.sportradar.android.planica.ui.group

import ag.sportradar.android.planica.constants.LoginErrorMapper
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.exception.UserInGroupException
import ag.sportradar.android.planica.data.models.group.Group
import ag.sportradar.android.planica.disable
import ag.sportradar.android.planica.enable
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeSingle
import ag.sportradar.android.planica.trackScreen
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.group.adapter.GroupAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.InputType
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlinx.android.synthetic.main.activity_group.*
import kotlinx.android.synthetic.main.toolbar.*
import si.triglav.triglavrekord.R

class GroupActivity : BaseActivity(), GroupAdapter.GroupActionListener {

    /**
     * Stays false on every error path, including the UserInGroupException join, so the caller only
     * sees true after the repository returned an updated list.
     */
    private var groupsChanged: Boolean = false
    /**
     * Read lazily so the intent is only touched after the activity exists; null when the extra is
     * absent, and then nothing is joined automatically.
     */
    private val groupJoinCode by lazy { intent.getStringExtra(ARG_GROUP_JOIN_CODE) }
    /**
     * The adapter reports onShare and onLeave back to this activity through GroupActionListener.
     */
    private val groupsAdapter = GroupAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)

        setupToolbar()
        setupClickListeners()
        setupRecyclerView()
        // Runs after setupRecyclerView so the adapter is attached before the load callback sets
        // its items.
        loadGroups()
        setupAnalytics()
    }

    /**
     * System back goes through onBackClicked too, so the groupsChanged result is set on either
     * kind of back.
     */
    override fun onBackPressed() {
        onBackClicked()
    }

    override fun onBackClicked() {

        // The result is set before super.onBackClicked, so the extra is already in place if that
        // call ends the activity.
        val result = Intent().putExtra(ARG_GROUPS_CHANGED, groupsChanged)
        setResult(Activity.RESULT_OK, result)

        super.onBackClicked()
    }

    override fun onShare(group: Group) {
        sendGAEvent(UiStrings.inviteLabel)
        createShareLink(group.name, group.code)
    }

    override fun onLeave(group: Group) {
        sendGAEvent(UiStrings.leaveGroupLabel)
        confirmRemoveGroup(group.code)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar_group as Toolbar)
        setToolbarTitle(R.string.groups_title)
        setupBackButton()
    }

    private fun setupClickListeners() {

        btn_group_create.setOnClickListener {
            sendGAEvent(UiStrings.createGroupLabel)
            showCreateDialog()
        }

        btn_group_join.setOnClickListener {
            sendGAEvent(UiStrings.joinGroupLabel)
            showJoinDialog()
        }
    }

    private fun setupRecyclerView() {
        with(recycler_view_groups) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@GroupActivity)
            adapter = groupsAdapter
        }
    }

    private fun setupAnalytics() {
        setScreenName(UiStrings.playWithFriendsTitle)
        trackScreen(UiStrings.screenGroups)
    }

    private fun loadGroups() {
        // On error only a snackbar is shown and the stored join code is never attempted.
        addDisposable(groupRepository.getGroups().subscribeSingle(
                onSuccess = {

                    displayGroups(it)
                    joinStoredGroupCode()
                },
                onError = {

                    createErrorSnackbar()
                }))
    }

    private fun joinStoredGroupCode() {
        groupJoinCode?.let {
            joinGroupWithCode(it)
        }
    }

    /**
     * The input must be exactly 6 characters, and uppercasing makes a typed "ab12cd" become
     * "AB12CD" whatever the keyboard sent.
     */
    private fun showJoinDialog(): MaterialDialog {
        return MaterialDialog.Builder(this)
                .title(R.string.groups_enter_code)
                .content(R.string.groups_join_message)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .inputRange(6, 6)
                .input(getString(R.string.groups_group_code), "", false)
                { _, input ->

                    val code = input.toString().toUpperCase()
                    joinGroupWithCode(code)
                }
                .negativeText(R.string.general_cancel)
                .positiveText(R.string.groups_confirm)
                .show()
    }

    /**
     * alwaysCallInputCallback runs GroupNameValidator on every keystroke so the confirm button
     * follows validity, while onPositive reads the final text straight from the edit field.
     */
    private fun showCreateDialog(): MaterialDialog {
        return MaterialDialog.Builder(this)
                .title(R.string.groups_group_name)
                .content(R.string.groups_create_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(getString(R.string.groups_group_name), "", false, GroupNameValidator)
                .onPositive { dialog, _ ->
                    dialog.inputEditText?.let {
                        createGroupRequest(it.text.toString())
                    }
                }
                .alwaysCallInputCallback()
                .negativeText(R.string.general_cancel)
                .positiveText(R.string.groups_confirm)
                .show()
    }

    private fun displayGroups(groups: List<Group>) {

        // Only a group named exactly "global" is dropped; if it was the only one, the header and
        // list are hidden as if empty.
        val filteredGroups = groups.filter { it.name != "global" }
        groupsAdapter.items = filteredGroups
        if (filteredGroups.isNotEmpty()) {
            rl_groups_header.show()
            scroll_view_groups.show()
            // With setHasFixedSize(true) the list does not re-measure on its own, so a layout pass
            // is requested for the new items.
            recycler_view_groups.requestLayout()
        } else {
            rl_groups_header.hide()
            scroll_view_groups.hide()
        }
        // These run on both branches, so the content and create button appear and the spinner goes
        // away even for an empty list.
        ll_groups_content.show()
        btn_group_create.show()
        pb_groups.hide()
    }

    private fun joinGroupWithCode(code: String) {
        // The join button stays disabled until onJoinFinished, which every outcome below calls.
        btn_group_join?.disable()
        postShowProgress()

        addDisposable(groupRepository.joinGroup(code).subscribeSingle(
                onSuccess = {

                    groupsChanged = true
                    onJoinFinished()
                    reportGroupJoined(code)
                    displayGroups(it)
                },
                onError = {

                    if (it is UserInGroupException) {
                        // Already being in the group is reported like a join, but the list is not
                        // refreshed and groupsChanged stays unchanged.
                        onJoinFinished()
                        reportGroupJoined(code)
                    } else {
                        onJoinFinished()
                        // Any other error is mapped by LoginErrorMapper to a message resource
                        // shown under the toolbar title.
                        showSnackbar(txt_toolbar_title, LoginErrorMapper.getErrorMessageRes(it as Exception))
                    }
                }
        ))
    }

    private fun onJoinFinished() {
        btn_group_join?.enable()
        hideProgress()
    }

    private fun createGroupRequest(name: String) {
        btn_group_create?.disable()
        postShowProgress()

        addDisposable(groupRepository.createGroup(name).subscribeSingle(onSuccess = {

            groupsChanged = true
            onCreateFinished()
            displayGroups(it)
            showSnackbar(txt_toolbar_title, R.string.groups_create_success)
        }, onError = {

            onCreateFinished()
            showSnackbar(txt_toolbar_title, R.string.groups_create_error)
        }))
    }

    private fun onCreateFinished() {
        btn_group_create?.enable()
        hideProgress()
    }

    private fun confirmRemoveGroup(groupCode: String) {
        MaterialDialog.Builder(this)
                .content(R.string.groups_remove_confirmation)
                .positiveText(R.string.groups_confirm)
                .negativeText(R.string.general_cancel)
                .onPositive { _, _ -> requestRemoveGroup(groupCode) }
                .show()
    }

    /**
     * Unlike create and join, no button is disabled here; progress is hidden on both outcomes.
     */
    private fun requestRemoveGroup(groupCode: String) {
        postShowProgress()

        addDisposable(groupRepository.leaveGroup(groupCode).subscribeSingle(onSuccess = {

            groupsChanged = true
            displayGroups(it)
            hideProgress()
            showSnackbar(txt_toolbar_title, R.string.groups_remove_success)
        }, onError = {

            hideProgress()
            showSnackbar(txt_toolbar_title, R.string.groups_remove_failed)
        }))
    }

    /**
     * Progress stays visible until the asynchronous link build ends, either in shareGroup or in
     * the failure listener.
     */
    private fun createShareLink(name: String, code: String) {
        postShowProgress()

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("http://groups.example?tid=$code"))
                .setDomainUriPrefix(getString(R.string.dynamic_link_domain))
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE_NAME")
                        .build())
                .setIosParameters(DynamicLink.IosParameters.Builder(getString(R.string.dynamic_link_ios))
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .build())
                .buildShortDynamicLink()
                .addOnSuccessListener {
                    shareGroup(name, code, it.shortLink)
                }
                .addOnFailureListener {
                    it.printStackTrace()
                    hideProgress()

                    showSnackbar(btn_group_join, R.string.general_error)
                }
    }

    private fun shareGroup(name: String, code: String, link: Uri) {
        hideProgress()
        // The placeholders are filled in order, e.g. name "Ski" and code "AB12CD" replace
        // {{GROUP_NAME}} and {{GROUP_CODE}}.
        val text = getString(R.string.groups_share_text)
                .replace("{{GROUP_NAME}}", name)
                .replace("{{GROUP_CODE}}", code)

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // The short link is appended after the text, separated by one space.
            putExtra(Intent.EXTRA_TEXT, "$text $link")
        }
        // The chooser lets the user pick the target app and does not return a result here.
        startActivity(Intent.createChooser(intent, getString(R.string.groups_share_using)))
    }

    /**
     * Also called for the already-in-group case, so the same event and success message appear
     * there.
     */
    private fun reportGroupJoined(code: String) {
        logEvent("share", mapOf("item_id" to code,
                "content_type" to UiStrings.groupName))
        showSnackbar(txt_toolbar_title, R.string.groups_join_success)
    }

    /**
     * A stateless singleton, so one instance can serve every create dialog.
     */
    private object GroupNameValidator : MaterialDialog.InputCallback {
        override fun onInput(dialog: MaterialDialog, input: CharSequence) {

            // Starts false, so empty input or input over 15 characters leaves the confirm button
            // disabled.
            var valid = false
            // Accepts 1 to 15 characters, and rejects any name containing a surrogate (any
            // character outside the Basic Multilingual Plane) or an OTHER_SYMBOL character.
            if (input.isNotEmpty() && input.length <= 15) {

                // Each UTF-16 char is checked on its own, so an emoji fails because each half of
                // its surrogate pair reports SURROGATE, while "Ski team" passes.
                valid = input.indices.none {
                    Character.getType(input[it]).let { type ->
                        type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
                    }
                }
            }

             /**Disable positive button if validation is not satisfied */
            dialog.getActionButton(DialogAction.POSITIVE).isEnabled = valid
        }
    }

    /**
     * Both keys are shared with callers: one to read the changed flag from the result, one to pass
     * a join code in.
     */
    companion object {
        const val ARG_GROUPS_CHANGED = ".ARG_GROUPS_CHANGED"
        const val ARG_GROUP_JOIN_CODE = ".ARG_GROUP_JOIN_CODE"
    }
}
