package com.valvinia.payments.paymentsapp.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.DataBinderMapperImpl;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.Subscription;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.UnsubscribeParams;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's bound layouts inflate through DataBindingUtil and the app's own DataBinderMapperImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoundLayoutsTest {

    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void toolbarShowsBoundTitle() {
        BasicToolbarBinding binding = BasicToolbarBinding.inflate(LayoutInflater.from(context));

        assertTrue(binding instanceof IconButtonsBinding);
        binding.setTitle("Payments");
        binding.setShowBackButton(false);
        binding.executePendingBindings();

        assertEquals("Payments", binding.titleText.getText().toString());
        assertEquals(View.VISIBLE, binding.titleText.getVisibility());
        assertEquals(View.GONE, binding.backButton.getVisibility());
    }

    @Test
    public void everyMappedLayoutBuildsItsBinding() throws Exception {
        Field table = DataBinderMapperImpl.class.getDeclaredField("layoutIdMap");
        table.setAccessible(true);
        SparseIntArray layouts = (SparseIntArray) table.get(null);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(99, layouts.size());
        for (int i = 0; i < layouts.size(); i++) {
            int layout = layouts.keyAt(i);
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layout, parent, false);
            assertNotNull(context.getResources().getResourceEntryName(layout), binding);
        }
    }

    @Test
    public void viewWithAnotherLayoutsTagIsRefused() {
        View view = new View(context);
        view.setTag("layout/item_text_0");
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();

        try {
            mapper.getDataBinder(null, view, R.layout.layout_basic_toolbar);
            throw new AssertionError("a foreign tag must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("layout/item_text_0"));
        }
        assertNull(mapper.getDataBinder(null, view, android.R.layout.simple_list_item_1));
    }

    /** A pending subscription row shows its title above its subtitle. */
    @Test
    public void pendingSubscriptionShowsTitleAboveSubtitle() {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.pending_subscription_view_holder, new FrameLayout(context), false);
        binding.setVariable(BR.item, new ListItem.PendingSubscriptionItem(new Subscription("Water bill",
                "City council", "", R.drawable.ic_bitgov_retrieval, true, new UnsubscribeParams(1L, "1", 1, null, null))));
        binding.executePendingBindings();

        ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0)).getChildAt(1);
        assertEquals("Water bill", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("City council", ((TextView) texts.getChildAt(1)).getText().toString());
    }
}
