package com.valvinia.payments.base.utils.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The name fields (user details, edit name) take InputFilterFactory's filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputFilterFactoryTest {

    private EditText nameField(int maxLength) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{InputFilterFactory.create(maxLength)});
        return field;
    }

    @Test
    public void nameFieldTakesLettersAndCutsAtTheLimit() {
        EditText field = nameField(8);
        field.setText("Dana-Lee");
        assertEquals("Dana-Lee", field.getText().toString());
        field.getText().append("x");
        assertEquals("Dana-Lee", field.getText().toString());

        EditText shortField = nameField(4);
        shortField.setText("Daniel");
        assertEquals("Dani", shortField.getText().toString());
    }

    @Test
    public void nameFieldRefusesDigitsAndSigns() {
        EditText field = nameField(20);
        field.setText("Dana");
        field.getText().append("7");
        field.getText().append("@");
        assertEquals("Dana", field.getText().toString());
    }
}
