/*
 * Edits ProfileActivity's fields against a fresh backend with Ann Lee signed in. Each change is
 * checked on screen and also by reading the user back through ApiClient with the same token, so a
 * value that is only displayed but never saved fails. The tests cover the first-name dialog with
 * blank input refused, the country, state and city pickers with their results passed back by hand,
 * and a sex picker that is open during recreation.
 */
package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.keepSignedIn;
import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.altavan.commlib.bean.AddressBean;
import com.altavan.sportdv.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiClient;
import unnamed.IndexItem;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private BackendServer backend;
    /**
     * The signed-in token, reused to read the saved profile back from the server.
     */
    private String token;

    @Before
    public void signIn() {
        backend = startBackend();
        token = signUp("ann@example.org", Map.of("name", "Ann", "surname", "Lee"));
        keepSignedIn(token);
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void editingTheFirstNameSavesItOnTheServerAndShowsIt() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView firstName = activity.findViewById(R.id.tv_first_name_content);
        waitFor(() -> "Ann".equals(firstName.getText().toString()));

        activity.findViewById(R.id.tv_first_name).performClick();
        // Lets the dialog show before it is read from inputDialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) activity.inputDialog.getDialog();
        // Takes the dialog's focused view as its text field, so the field's id is not needed.
        EditText input = (EditText) dialog.getWindow().getDecorView().findFocus();
        // An empty name keeps the dialog open and changes nothing.
        input.setText("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        input.setText("Anna");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Anna".equals(firstName.getText().toString()));
        // Reading the user back from the server shows the name was saved, not only displayed.
        assertEquals("Anna", ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData().getFirstName());
    }

    /** Taps the named row of a location picker's list once it is loaded. */
    private static void pick(Activity picker, String name) throws Exception {
        // The picker's list adapter holds IndexItem entries that wrap AddressBean values, which is
        // what the casts below assume.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) picker.findViewById(R.id.rv_address_list)).getAdapter();
        waitFor(() -> adapter.getData().stream().anyMatch(item -> name.equals(((IndexItem<AddressBean>) item).getData().getName())));
        // The row position is the index of the first entry with that name; the wait above
        // guarantees the index is not -1.
        int position = adapter.getData().stream().map(item -> ((IndexItem<AddressBean>) item).getData().getName()).collect(Collectors.toList()).indexOf(name);
        // The click listener is called directly with a null view, so no laid-out row is needed.
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
    }

    @Test
    public void aCountryThenItsStateAndCityAreSavedAndShown() throws Exception {
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        profile.get().findViewById(R.id.tv_location).performClick();
        // The country picker is built from the intent that the profile screen started.
        LocationCountryActivity countries = Robolectric.buildActivity(LocationCountryActivity.class, shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        pick(countries, "United States");
        // The country picker starts the city step for result; this intent is kept so the result
        // can be delivered to it.
        Intent cityStep = shadowOf(countries).getNextStartedActivityForResult().intent;
        LocationCityActivity cities = Robolectric.buildActivity(LocationCityActivity.class, cityStep).setup().get();
        // The same city activity is picked twice, first a state and then a city in that state.
        pick(cities, "California");
        pick(cities, "Los Angeles");
        // Activities built separately don't pass results to each other, so the city step's result
        // code and intent are handed to the country picker here, after which it finishes.
        shadowOf(countries).receiveResult(cityStep, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitFor(countries::isFinishing);

        // Pausing and resuming the profile screen stands for returning to it, which is when it
        // shows the new location.
        profile.pause().resume();
        TextView location = profile.get().findViewById(R.id.tv_location_content);
        waitFor(() -> "Los Angeles, California, United States (US)".equals(location.getText().toString()));
        // Displayed as city, state and country with its code, but saved as country, state and city
        // joined by commas without spaces.
        assertEquals("United States,California,Los Angeles", ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData().getLocation());
    }

    @Test
    public void theSexPickerOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        // The sex row is tapped only after userInfo has loaded.
        waitFor(() -> profile.get().userInfo != null);
        profile.get().findViewById(R.id.tv_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.get().sexDialog.getDialog().isShowing());

        // the device rotates with the picker open
        profile.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no fragment remains under the tag "sex", so the picker is not restored
        // with the new activity.
        assertNull(profile.get().getSupportFragmentManager().findFragmentByTag("sex"));
    }
}
