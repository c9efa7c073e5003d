/*
 * Keeps the app's fixed display texts and analytics keys as public static String fields, each read
 * through an instance getter on the INSTANCE singleton. The values fall into navigation titles,
 * on-screen and interaction labels, analytics event names, user-property keys, screen names and
 * content element names. Nothing is computed: every getter returns its field as it stands when
 * called, and the private constructor assigns the same literals that the declarations carry.
 */
package ag.sportradar.android.planica.constants;

import org.jetbrains.annotations.NotNull;

/**
 * Holds fixed navigation titles, UI labels and analytics names, read through the getters on
 * INSTANCE, or from Kotlin as the public fields (UiStrings.x). Only the constructor and the field
 * initializers write them.
 */
public final class UiStrings {

    /**
     * INSTANCE is declared before every other static field, so class initialization runs the
     * constructor first and then the initializers that follow, which assign each field a second
     * time. Both places hold the same literal now; if they ever differ, the declaration's value is
     * the one left in the field, e.g. changing only the constructor's screenGame to "screen_play"
     * still leaves "screen_game".
     */
    public static final UiStrings INSTANCE = new UiStrings();

    //navigation
    @NotNull public static String gameMenuTitle = "Game menu";
    /**
     * These fields are not final, so any class that assigns one changes what the matching getter
     * returns from then on.
     */
    @NotNull public static String settingsTitle = "Nastavitve";
    @NotNull public static String introWizardTitle = "Intro Wizard";
    @NotNull public static String forecastTitle = "Napoved";
    @NotNull public static String playWithFriendsTitle = "Igraj s prijatelji";
    @NotNull public static String aboutJumpsTitle = "O poletih";
    @NotNull public static String fisRankingTitle = "Fis lestvica";

    //labels
    @NotNull public static String noConnectionMessage = "No connection";
    /**
     * The label block also holds interaction names such as sliderMoveEvent and videoClickEvent,
     * which are free-text phrases rather than the snake_case keys of the analytics block below.
     */
    @NotNull public static String countryLabel = "Država";
    @NotNull public static String languageLabel = "Jezik";
    @NotNull public static String nicknameLabel = "Vzdevek";
    @NotNull private static final String emailLabel = "E-naslov";
    @NotNull public static String termsCheckboxLabel = "Pogoji checkbox";
    @NotNull public static String termsLinkLabel = "Pogoji link";
    @NotNull public static String backLabel = "Nazaj";
    @NotNull public static String sliderMoveEvent = "Slider move";
    @NotNull public static String swipeRankingEvent = "Swipe lestvica";
    @NotNull public static String rankingClickEvent = "Klik na lestvico";
    @NotNull public static String inviteFriendsLabel = "Povabi prijatelje";
    @NotNull public static String playLabel = "Igraj";
    @NotNull public static String saveSettingsLabel = "Shrani nastavitve";
    @NotNull public static String skipPrizeGameLabel = "Preskoči nagradno igro";
    @NotNull public static String joinPrizeGameLabel = "Sodeluj v nagradni igri";
    @NotNull public static String videoClickEvent = "Klik na video";
    @NotNull public static String startLabel = "Začni";
    @NotNull public static String articleChoiceLabel = "Izbor članka";
    @NotNull public static String swipeFactsEvent = "Swipe facts";
    @NotNull public static String createGroupLabel = "Ustvari novo skupino";
    @NotNull public static String joinGroupLabel = "Pridruži se skupini";
    @NotNull public static String inviteLabel = "Povabi";
    @NotNull public static String leaveGroupLabel = "Zapusti skupino";
    @NotNull public static String settingsEnglishLabel = "Settings";
    @NotNull public static String hiddenLabel = "Hidden";

    //analytics
    @NotNull public static String inviteFriendEvent = "game_invite_friend";
    /**
     * Event names in this block use lower snake_case, unlike the phrase-style interaction names in
     * the label block.
     */
    @NotNull public static String betStopEvent = "game_bet_stop";
    @NotNull public static String onboardingDoneEvent = "onboarding_done";
    @NotNull public static String gameHiddenEvent = "game_hidden";
    @NotNull public static String notificationClickedEvent = "notification_clicked";

    /**
     * These three keys are camelCase and equal their own field names.
     */
    @NotNull public static String userCountry = "userCountry";
    @NotNull public static String userLanguage = "userLanguage";
    @NotNull public static String userPriceParticipant = "userPriceParticipant";

    /**
     * Screen names share the screen_ prefix; the fisrankings part is one word in the value
     * although the field name splits it.
     */
    @NotNull public static String screenGame = "screen_game";
    @NotNull public static String screenFisRankings = "screen_fisrankings";
    @NotNull public static String screenAbout = "screen_about";
    @NotNull public static String screenGroups = "screen_groups";
    @NotNull public static String screenSettings = "screen_settings";
    /**
     * Element names are bare lowercase nouns, each equal to its field name without the Name
     * suffix.
     */
    @NotNull public static String gameName = "game";
    @NotNull public static String videoName = "video";
    @NotNull public static String newsName = "news";
    @NotNull public static String groupName = "group";


    /**
     * Getters are instance methods that read static fields, so the instance they are called on
     * makes no difference; the shown code creates only INSTANCE, as the constructor is private.
     */
    public final String getLanguageLabel() {
        return languageLabel;
    }

    public final String getNicknameLabel() {
        return nicknameLabel;
    }

    public final String getTermsCheckboxLabel() {
        return termsCheckboxLabel;
    }

    public final String getTermsLinkLabel() {
        return termsLinkLabel;
    }

    public final String getBackLabel() {
        return backLabel;
    }

    public final String getSliderMoveEvent() {
        return sliderMoveEvent;
    }

    public final String getSwipeRankingEvent() {
        return swipeRankingEvent;
    }

    public final String getRankingClickEvent() {
        return rankingClickEvent;
    }

    public final String getInviteFriendsLabel() {
        return inviteFriendsLabel;
    }

    public final String getPlayLabel() {
        return playLabel;
    }

    public final String getSaveSettingsLabel() {
        return saveSettingsLabel;
    }

    public final String getSkipPrizeGameLabel() { return skipPrizeGameLabel; }

    public final String getJoinPrizeGameLabel() { return joinPrizeGameLabel; }

    public final String getVideoClickEvent() { return videoClickEvent; }


    public final String getStartLabel() {
        return startLabel;
    }

    public final String getArticleChoiceLabel() {
        return articleChoiceLabel;
    }

    public final String getSwipeFactsEvent() { return swipeFactsEvent; }

    public final String getCreateGroupLabel() {
        return createGroupLabel;
    }

    public final String getJoinGroupLabel() {
        return joinGroupLabel;
    }

    public final String getInviteLabel() {
        return inviteLabel;
    }

    public final String getLeaveGroupLabel() {
        return leaveGroupLabel;
    }

    public final String getSettingsEnglishLabel() {
        return settingsEnglishLabel;
    }

    /**
     * Returns the UI label "Hidden", which is a different field and value from gameHiddenEvent's
     * "game_hidden" used for analytics.
     */
    public final String getHiddenLabel() { return hiddenLabel; }

    //EVENTS
    public final String getInviteFriendEvent() {
        return inviteFriendEvent;
    }

    public final String getBetStopEvent() {
        return betStopEvent;
    }
    public final String getOnboardingDoneEvent() {
        return onboardingDoneEvent;
    }

    public final String getGameHiddenEvent() {
        return gameHiddenEvent;
    }

    public final String getNotificationClickedEvent() {
        return notificationClickedEvent;
    }

    public final String getUserCountry() {
        return userCountry;
    }

    public final String getUserLanguage() {
        return userLanguage;
    }

    public final String getUserPriceParticipant() {
        return userPriceParticipant;
    }

    /**
     * Each screen getter returns a screen_-prefixed name, e.g. getScreenFisRankings gives
     * "screen_fisrankings".
     */
    public final String getScreenGame() {
        return screenGame;
    }

    public final String getScreenFisRankings() {
        return screenFisRankings;
    }

    public final String getScreenAbout() {
        return screenAbout;
    }

    public final String getScreenGroups() {
        return screenGroups;
    }

    public final String getScreenSettings() {
        return screenSettings;
    }

    //elements

    public final String getGameName() {
        return gameName;
    }

    public final String getVideoName() {
        return videoName;
    }

    public final String getNewsName() {
        return newsName;
    }

    public final String getGroupName() {
        return groupName;
    }

    //navigation
    public final String getGameMenuTitle() {
        return gameMenuTitle;
    }

    /**
     * getSettingsTitle and getSettingsEnglishLabel read separate fields, so editing one text
     * leaves the other unchanged.
     */
    public final String getSettingsTitle() {
        return settingsTitle;
    }

    public final String getIntroWizardTitle() {
        return introWizardTitle;
    }

    public final String getForecastTitle() {
        return forecastTitle;
    }

    public final String getPlayWithFriendsTitle() {
        return playWithFriendsTitle;
    }

    public final String getAboutJumpsTitle() {
        return aboutJumpsTitle;
    }

    public final String getFisRankingTitle() {
        return fisRankingTitle;
    }

    //labels

    public final String getNoConnectionMessage() {
        return noConnectionMessage;
    }

    /**
     * countryLabel and several other values contain non-ASCII letters, so they depend on the
     * source file being compiled as UTF-8.
     */
    public final String getCountryLabel() {
        return countryLabel;
    }


    /**
     * Keep each literal here identical to its declaration: the declaration's initializer runs
     * afterwards and decides the final value.
     */
    private UiStrings(){
        inviteFriendEvent = "game_invite_friend";
        betStopEvent = "game_bet_stop";
        onboardingDoneEvent = "onboarding_done";
        gameHiddenEvent = "game_hidden";
        notificationClickedEvent = "notification_clicked";

        userCountry = "userCountry";
        userLanguage = "userLanguage";
        userPriceParticipant = "userPriceParticipant";

        screenGame = "screen_game";
        screenFisRankings = "screen_fisrankings";
        screenAbout = "screen_about";
        screenGroups = "screen_groups";
        screenSettings = "screen_settings";
        gameName = "game";
        videoName = "video";
        newsName = "news";
        groupName = "group";


        // Navigation titles are assigned after the analytics names here, the reverse of their
        // declaration order; the order has no effect because each assignment is an independent
        // literal.
        gameMenuTitle = "Game menu";
        settingsTitle = "Nastavitve";
        introWizardTitle = "Intro Wizard";
        forecastTitle = "Napoved";
        playWithFriendsTitle = "Igraj s prijatelji";
        aboutJumpsTitle = "O poletih";
        fisRankingTitle = "Fis lestvica";

        noConnectionMessage = "No connection";
        countryLabel = "Država";
        languageLabel = "Jezik";
        nicknameLabel = "Vzdevek";
        termsCheckboxLabel = "Pogoji checkbox";
        termsLinkLabel = "Pogoji link";
        backLabel = "Nazaj";
        sliderMoveEvent = "Slider move";
        swipeRankingEvent = "Swipe lestvica";
        rankingClickEvent = "Klik na lestvico";
        inviteFriendsLabel = "Povabi prijatelje";
        playLabel = "Igraj";
        saveSettingsLabel = "Shrani nastavitve";
        skipPrizeGameLabel = "Preskoči nagradno igro";
        joinPrizeGameLabel = "Sodeluj v nagradni igri";
        videoClickEvent = "Klik na video";
        startLabel = "Začni";
        articleChoiceLabel = "Izbor članka";
        swipeFactsEvent = "Swipe facts";
        createGroupLabel = "Ustvari novo skupino";
        joinGroupLabel = "Pridruži se skupini";
        inviteLabel = "Povabi";
        leaveGroupLabel = "Zapusti skupino";
        settingsEnglishLabel = "Settings";
        // hiddenLabel is the last field assigned; emailLabel is not assigned here because it is
        // final and already initialized at its declaration.
        hiddenLabel = "Hidden";
    }
}
