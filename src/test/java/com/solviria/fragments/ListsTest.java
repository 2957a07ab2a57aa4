/*
 * Exercises the app's list adapters under Robolectric: ChatAdapter, PeopleAdapter, LikesAdapter,
 * LikesAdapterBlur and MatchAdapter, plus CardItemAdapterBlur on a CardStackView. Each test builds
 * people with the fixtures and hosts the adapter in the fixture Activity. It then reads rows by
 * position and checks their texts, the online dot's centre pixel, the round photo or placeholder,
 * and which screen a tap starts. Photos load asynchronously, so checks on them wait through shown.
 * ChatFragmentTest's static fields are shared with the adapter and are left empty by the one test
 * that sets them.
 */
package com.solviria.fragments;

import static com.solviria.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.solviria.R;
import com.solviria.activities.ChatActivity;
import com.solviria.activities.DetailActivity2;
import com.solviria.internals.CardStackView;
import com.solviria.models.Matches;
import com.solviria.models.People;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Expected centre pixels of the online-dot image: GREEN for recently seen, ORANGE for seen
     * longer ago.
     */
    private static final int GREEN = 0xff2ea043, ORANGE = 0xfff5a623;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private String photo;

    /**
     * Each test gets a fresh Activity whose current user Mia is saved in Me, and a new 60 x 40
     * photo in the temporary folder.
     */
    @Before
    public void setUp() throws Exception {
        activity = activity();
        photo = picture(folder.getRoot());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the image load to finish: a placeholder set at bind time is a
     * RoundedBitmapDrawable, not a BitmapDrawable, so only the loaded picture ends the wait.
     */
    private static Bitmap shown(View row, int id) throws Exception {
        ImageView image = row.findViewById(id);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Reads the drawable right after binding, without waiting; it throws ClassCastException if the
     * row holds anything other than a rounded placeholder.
     */
    private static RoundedBitmapDrawable placeholder(View row, int id) {
        return (RoundedBitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable();
    }

    /**
     * Noon on the day that is years years and daysLater days from today, in epoch seconds as text;
     * for example 30 and 1 give a 30th birthday tomorrow, so only 29 years are complete.
     */
    private static String birthdayYearsAgo(int years, int daysLater) {
        return "" + new LocalDate().minusYears(years).plusDays(daysLater).toDateTimeAtStartOfDay().plusHours(12).getMillis() / 1000;
    }

    /** Opens the started screen and gives the text it shows. */
    private static String screen(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(type, started).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * Gives null when the click starts no Activity.
     */
    private Intent tap(RecyclerView list, int position, int card) {
        row(list, position).findViewById(card).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Ann, seen now with an unread message for her, expects a bold "hi", a visible notification2
     * and a green dot. Bob, seen two hours ago with a read message, expects no notification2, an
     * orange dot and colorPrimary text. Ann's photo must be cropped round: (20, 20) keeps the
     * photo's colour and the corner (0, 0) is transparent.
     */
    @Test
    public void chatListShowsMessagesDotsAndPhotoAndOpensChat() throws Exception {
        People ann = person("1", "Ann", photo, "" + NOW, "", false);
        ann.setMessage("hi");
        ann.setMessageIsForMe(true);
        People bob = person("2", "Bob", "", "" + (NOW - 7200), "", true);
        bob.setMessageSeen(true);
        bob.setMessageIsForMe(true);
        RecyclerView list = show(activity, new ChatAdapter(new ArrayList<>(Arrays.asList(ann, bob)), activity));

        View first = row(list, 0), second = row(list, 1);
        assertEquals("Ann", text(first, R.id.tv_text));
        assertEquals("hi", text(first, R.id.tv_blah));
        assertEquals(Typeface.BOLD, ((TextView) first.findViewById(R.id.tv_blah)).getTypeface().getStyle());
        assertEquals(View.VISIBLE, first.findViewById(R.id.notification2).getVisibility());
        assertEquals(GREEN, shown(first, R.id.notification).getPixel(12, 12));
        Bitmap round = shown(first, R.id.iv_image);
        assertEquals(0xff336699, round.getPixel(20, 20));
        assertEquals(0, round.getPixel(0, 0));

        assertEquals(View.GONE, second.findViewById(R.id.notification2).getVisibility());
        assertEquals(ORANGE, shown(second, R.id.notification).getPixel(12, 12));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ((TextView) second.findViewById(R.id.tv_blah)).getCurrentTextColor());

        // Tapping Bob's row opens ChatActivity with his name and his id "2".
        Intent started = tap(list, 1, R.id.card_view);
        assertEquals("Bob", screen(ChatActivity.class, started));
        assertEquals("2", started.getStringExtra("com.solviria.ChatActivity.id"));
    }

    /**
     * Binding Bob, who has no message or photo, into the holder that just showed Ann must clear
     * both, so nothing from Ann stays on a recycled row.
     */
    @Test
    public void aRecycledChatRowShowsNoEarlierMessageOrPhoto() throws Exception {
        People ann = person("1", "Ann", photo, "" + NOW, "", false);
        ann.setMessage("hi");
        ChatAdapter adapter = new ChatAdapter(new ArrayList<>(Arrays.asList(ann, person("2", "Bob", "", "", "", true))), activity);
        ChatAdapter.MyViewHolder holder = (ChatAdapter.MyViewHolder) show(activity, adapter).findViewHolderForAdapterPosition(0);
        shown(holder.itemView, R.id.iv_image);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", holder.mText.getText().toString());
        assertNull(holder.mImageView.getDrawable());
    }

    @Test
    public void chatListShowsTheArrivedMessageInBoldUntilATap() throws Exception {
        // The bold id matches Bob, so the arrived message replaces his stored "old" one. A tap is
        // expected to reset both fields to empty, which also keeps later tests from seeing them.
        ChatFragmentTest.bold = "2";
        ChatFragmentTest.boldMessage = "new!";
        People bob = person("2", "Bob", "", "soon", "", true);
        bob.setMessage("old");
        RecyclerView list = show(activity, new ChatAdapter(new ArrayList<>(Arrays.asList(bob)), activity));
        TextView message = row(list, 0).findViewById(R.id.tv_blah);
        assertEquals("new!", message.getText().toString());
        assertEquals(Typeface.BOLD, message.getTypeface().getStyle());

        tap(list, 0, R.id.card_view);
        assertEquals("", ChatFragmentTest.bold);
        assertEquals("", ChatFragmentTest.boldMessage);
    }

    @Test
    public void peopleGridShowsNameDistanceDotAndRoundPhotoOrPlaceholder() throws Exception {
        People ann = person("1", "Ann", photo, "" + NOW, "", false);
        ann.setDistance(12);
        People bob = person("2", "Bob", "", "soon", "", true);
        RecyclerView list = show(activity, new PeopleAdapter(new ArrayList<>(Arrays.asList(ann, bob)), activity));

        View first = row(list, 0), second = row(list, 1);
        assertEquals("Ann", text(first, R.id.tv_text));
        assertEquals("12 km", text(first, R.id.tv_blah));
        assertEquals(GREEN, shown(first, R.id.notification).getPixel(12, 12));
        assertEquals(0, shown(first, R.id.iv_image).getPixel(0, 0));
        // Bob has no photo, so his row keeps a circular placeholder whose pixel at (48, 48) has
        // the expected colour.
        assertTrue(placeholder(second, R.id.iv_image).isCircular());
        assertEquals(0xff4285f4, placeholder(second, R.id.iv_image).getBitmap().getPixel(48, 48));

        // DetailActivity2 joins the non-empty extras one per line in the order name, about, work,
        // education, hobbies, location; the fixture's texts give the expected string.
        assertEquals("Bob\nAbout Bob\nWork of Bob\nSchool\nChess\nParis\n",
                screen(DetailActivity2.class, tap(list, 1, R.id.card_view)));
    }

    @Test
    public void onlineDotFollowsTheLastSeenTime() throws Exception {
        // Last seen 29 minutes, 31 minutes, 11 hours and 13 hours ago: the dot turns from green to
        // orange between 29 and 31 minutes and disappears between 11 and 13 hours.
        RecyclerView list = show(activity, new PeopleAdapter(new ArrayList<>(Arrays.asList(
                person("1", "A", "", "" + (NOW - 29 * 60), "", true),
                person("2", "B", "", "" + (NOW - 31 * 60), "", true),
                person("3", "C", "", "" + (NOW - 11 * 3600), "", true),
                person("4", "D", "", "" + (NOW - 13 * 3600), "", true))), activity));
        assertEquals(GREEN, shown(row(list, 0), R.id.notification).getPixel(12, 12));
        assertEquals(ORANGE, shown(row(list, 1), R.id.notification).getPixel(12, 12));
        assertEquals(ORANGE, shown(row(list, 2), R.id.notification).getPixel(12, 12));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.notification).getVisibility());
    }

    @Test
    public void likesShowNameWithAgeAndOpenDetail() throws Exception {
        // Ann's birthday is today 30 years ago, so her label is "Ann, 30"; Bob's birthday value is
        // expected to give his name alone.
        People ann = person("1", "Ann", photo, "" + NOW, birthdayYearsAgo(30, 0), false);
        People bob = person("2", "Bob", "", "", "791685555", true);
        ArrayList<People> people = new ArrayList<>(Arrays.asList(ann, bob, person("3", "Cleo", "", "", "", false)));
        LikesAdapter adapter = new LikesAdapter(people, activity);
        RecyclerView list = show(activity, adapter);

        assertEquals("Ann, 30", text(row(list, 0), R.id.tv_text));
        assertEquals("Bob", text(row(list, 1), R.id.tv_text));
        assertEquals(0, shown(row(list, 0), R.id.iv_image).getPixel(0, 0));
        // Unlike PeopleAdapter's, the likes placeholder is not circular.
        assertFalse(placeholder(row(list, 1), R.id.iv_image).isCircular());
        assertEquals(0xff4285f4, placeholder(row(list, 1), R.id.iv_image).getBitmap().getPixel(0, 0));
        assertTrue(screen(DetailActivity2.class, tap(list, 0, R.id.card_view)).startsWith("Ann\n"));
        // Rebinding row 0 to Cleo, who has an empty birthday, is expected to leave the label empty
        // rather than keep Ann's.
        adapter.onBindViewHolder((LikesAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0), 2);
        assertEquals("", text(row(list, 0), R.id.tv_text));

        // updateData is expected to change the very list passed to the constructor, not a copy:
        // afterwards the original list holds only Bob.
        adapter.updateData(new ArrayList<>(Arrays.asList(bob)));
        assertEquals(Arrays.asList(bob), people);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void ageCountsOnlyCompletedYears() throws Exception {
        // Ann turns 30 tomorrow, so 29 years are complete; the birthday "unknown" is expected to
        // leave Bob's label empty.
        ArrayList<Matches> matches = new ArrayList<>(Arrays.asList(
                match("1", "Ann", "", "", birthdayYearsAgo(30, 1), false),
                match("2", "Bob", "", "", "unknown", true)));
        MatchAdapter adapter = new MatchAdapter(matches, activity);
        RecyclerView list = show(activity, adapter);
        assertEquals("Ann, 29", text(row(list, 0), R.id.tv_text));
        assertEquals("", text(row(list, 1), R.id.tv_text));
        // Rebinding row 0 to Bob's unreadable birthday clears Ann's label.
        adapter.onBindViewHolder((MatchAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("", text(row(list, 0), R.id.tv_text));
    }

    @Test
    public void likesShowAtMost51() throws Exception {
        ArrayList<People> people = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            people.add(person("" + i, "P" + i, "", "", "791685555", true));
        }
        // Of 60 people LikesAdapter reports at most 51 rows, while the blurred variant reports all
        // 60.
        assertEquals(51, new LikesAdapter(people, activity).getItemCount());
        assertEquals(60, new LikesAdapterBlur(people, activity).getItemCount());
    }

    @Test
    public void blurredLikesHideNameAndDotAndIgnoreTaps() throws Exception {
        People ann = person("1", "Ann", photo, "" + NOW, birthdayYearsAgo(30, 0), false);
        RecyclerView list = show(activity, new LikesAdapterBlur(new ArrayList<>(Arrays.asList(ann)), activity));
        View first = row(list, 0);
        assertEquals(View.GONE, first.findViewById(R.id.tv_text).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.notification).getVisibility());
        assertEquals(0, shown(first, R.id.iv_image).getPixel(0, 0));
        // No Activity starts, so tap returns null.
        assertNull(tap(list, 0, R.id.card_view));
    }

    @Test
    public void matchesShowNameAgeDotAndPhotoAndOpenDetail() throws Exception {
        ArrayList<Matches> matches = new ArrayList<>(Arrays.asList(
                match("1", "Ann", photo, "" + NOW, birthdayYearsAgo(25, 0), false),
                match("2", "Bob", "", "soon", birthdayYearsAgo(40, 0), false)));
        RecyclerView list = show(activity, new MatchAdapter(matches, activity));

        assertEquals("Ann, 25", text(row(list, 0), R.id.tv_text));
        assertEquals(GREEN, shown(row(list, 0), R.id.notification).getPixel(12, 12));
        // Here the corner pixel keeps the photo's colour, so match photos are expected uncropped,
        // unlike the chat and grid photos.
        assertEquals(0xff336699, shown(row(list, 0), R.id.iv_image).getPixel(0, 0));
        assertEquals("Bob, 40", text(row(list, 1), R.id.tv_text));
        assertEquals(0xffe91e63, placeholder(row(list, 1), R.id.iv_image).getBitmap().getPixel(0, 0));
        // Match rows respond to card_view_3, not card_view.
        assertTrue(screen(DetailActivity2.class, tap(list, 1, R.id.card_view_3)).startsWith("Bob\n"));
    }

    @Test
    public void nullAndOutOfRangeEntriesAreSkipped() throws Exception {
        // A null entry is expected to bind as an empty row rather than throw.
        ArrayList<People> people = new ArrayList<>(Arrays.asList(null, person("2", "Bob", "", "soon", "", true)));
        PeopleAdapter adapter = new PeopleAdapter(people, activity);
        RecyclerView list = show(activity, adapter);
        assertEquals("", text(row(list, 0), R.id.tv_text));
        assertEquals("Bob", text(row(list, 1), R.id.tv_text));

        PeopleAdapter.MyViewHolder holder = (PeopleAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0);
        // Binding position 5 of a two-item list must leave the text empty rather than throw.
        adapter.onBindViewHolder(holder, 5);
        assertEquals("", holder.mTextView.getText().toString());
        // A null list counts as empty.
        assertEquals(0, new PeopleAdapter(null, activity).getItemCount());
    }

    @Test
    public void blurredCardShowsDistanceScoresAndWorkOnTheStack() throws Exception {
        People ann = person("1", "Ann", photo, "" + NOW, "", false);
        ann.setDistance(5);
        ann.setNumber1(80);
        ann.setNumber2(70);
        ann.setNumber3(60);
        People bob = person("2", "Bob", "", "", "", true);
        CardStackView stack = new CardStackView(activity);
        // setAdapter comes before addAll: CardStackView registers its observer in setAdapter, and
        // addAll's change notice makes it rebuild the stack with both cards.
        activity.setContentView(stack);
        CardItemAdapterBlur adapter = new CardItemAdapterBlur(activity, stack);
        stack.setAdapter(adapter);
        adapter.addAll(ann, bob);

        assertEquals(2, stack.getChildCount());
        // CardStackView adds the last card first, so child 1, drawn on top, is Ann and child 0 is
        // Bob.
        View top = stack.getChildAt(1);
        assertEquals("5 km", text(top, R.id.item_card_distance));
        assertEquals("Compatibility", text(top, R.id.match));
        assertEquals("Personality: 80 %", text(top, R.id.item_card_number1));
        assertEquals("Interests: 70 %", text(top, R.id.item_card_number2));
        assertEquals("Lifestyle: 60 %", text(top, R.id.item_card_number3));
        assertEquals("Work of Ann", text(top, R.id.item_card_work));
        assertEquals(View.GONE, top.findViewById(R.id.notification).getVisibility());
        assertNotNull(shown(top, R.id.item_card_image));
        // Bob has no photo, so his card keeps the placeholder.
        assertEquals(0xff4285f4, placeholder(stack.getChildAt(0), R.id.item_card_image).getBitmap().getPixel(0, 0));
    }
}
