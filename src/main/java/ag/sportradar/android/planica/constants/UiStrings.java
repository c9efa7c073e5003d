package ag.sportradar.android.planica.constants;

import org.jetbrains.annotations.NotNull;

/**
 * Holds fixed navigation titles, UI labels and analytics names, read through the getters on
 * INSTANCE. The fields are private and have no setters, so only the constructor and the field
 * initializers ever write them.
 */
public final class UiStrings {

    /**
     * Static initializers run in textual order, so this line runs the constructor before any field
     * initializer below it. Those initializers then assign their declared values, so the declared
     * values are the ones callers finally see.
     */
    public static final UiStrings INSTANCE = new UiStrings();

    //navigation
    @NotNull private static String gameMenuTitle = "Game menu";
    /**
     * settingsTitle is the Slovenian "Nastavitve", while settingsEnglishLabel is the English
     * "Settings". The two are separate values and cannot replace each other.
     */
    @NotNull private static String settingsTitle = "Nastavitve";
    @NotNull private static String introWizardTitle = "Intro Wizard";
    @NotNull private static String forecastTitle = "Napoved";
    @NotNull private static String playWithFriendsTitle = "Igraj s prijatelji";
    @NotNull private static String aboutJumpsTitle = "O poletih";
    @NotNull private static String fisRankingTitle = "Fis lestvica";

    //labels
    @NotNull private static String noConnectionMessage = "No connection";
    @NotNull private static String countryLabel = "Država";
    @NotNull private static String languageLabel = "Jezik";
    @NotNull private static String nicknameLabel = "Vzdevek";
    /**
     * This field is final with a constant value, so the constructor does not and cannot assign it.
     */
    @NotNull private static final String emailLabel = "E-naslov";
    @NotNull private static String termsCheckboxLabel = "Pogoji checkbox";
    @NotNull private static String termsLinkLabel = "Pogoji link";
    @NotNull private static String backLabel = "Nazaj";
    /**
     * Several entries in this block are event names written as free text with spaces and mixed
     * case, not button labels. These are sliderMoveEvent, swipeRankingEvent, rankingClickEvent,
     * videoClickEvent and swipeFactsEvent.
     */
    @NotNull private static String sliderMoveEvent = "Slider move";
    @NotNull private static String swipeRankingEvent = "Swipe lestvica";
    @NotNull private static String rankingClickEvent = "Klik na lestvico";
    @NotNull private static String inviteFriendsLabel = "Povabi prijatelje";
    @NotNull private static String playLabel = "Igraj";
    @NotNull private static String saveSettingsLabel = "Shrani nastavitve";
    @NotNull private static String skipPrizeGameLabel = "Preskoči nagradno igro";
    @NotNull private static String joinPrizeGameLabel = "Sodeluj v nagradni igri";
    @NotNull private static String videoClickEvent = "Klik na video";
    @NotNull private static String startLabel = "Začni";
    @NotNull private static String articleChoiceLabel = "Izbor članka";
    @NotNull private static String swipeFactsEvent = "Swipe facts";
    @NotNull private static String createGroupLabel = "Ustvari novo skupino";
    @NotNull private static String joinGroupLabel = "Pridruži se skupini";
    @NotNull private static String inviteLabel = "Povabi";
    @NotNull private static String leaveGroupLabel = "Zapusti skupino";
    @NotNull private static String settingsEnglishLabel = "Settings";
    @NotNull private static String hiddenLabel = "Hidden";

    //analytics
    @NotNull private static String inviteFriendEvent = "game_invite_friend";
    @NotNull private static String betStopEvent = "game_bet_stop";
    @NotNull private static String onboardingDoneEvent = "onboarding_done";
    @NotNull private static String gameHiddenEvent = "game_hidden";
    @NotNull private static String notificationClickedEvent = "notification_clicked";

    @NotNull private static String userCountry = "userCountry";
    @NotNull private static String userLanguage = "userLanguage";
    @NotNull private static String userPriceParticipant = "userPriceParticipant";

    @NotNull private static String screenGame = "screen_game";
    @NotNull private static String screenFisRankings = "screen_fisrankings";
    @NotNull private static String screenAbout = "screen_about";
    @NotNull private static String screenGroups = "screen_groups";
    @NotNull private static String screenSettings = "screen_settings";
    @NotNull private static String gameName = "game";
    @NotNull private static String videoName = "video";
    @NotNull private static String newsName = "news";
    @NotNull private static String groupName = "group";


    /**
     * The getters are instance methods returning static state, so callers reach them through
     * INSTANCE. Each getter returns the same String on every call.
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

    public final String getCountryLabel() {
        return countryLabel;
    }


    /**
     * This assigns every non-final field the same value as its declaration. It runs during class
     * initialization, before those declarations are applied, so its values are overwritten right
     * away. Changing a value only here has no effect, and the two lists must be edited together.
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
        hiddenLabel = "Hidden";
    }
}
