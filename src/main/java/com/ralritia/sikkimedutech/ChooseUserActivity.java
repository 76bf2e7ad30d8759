package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-up choice opened from the login screen: a student is found by school, class and date of
 * birth, a teacher by unique code.
 */
public class ChooseUserActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnStudent, btnTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign Up");

        btnStudent = findViewById(R.id.btn_signup_student);
        btnTeacher = findViewById(R.id.btn_signup_teacher);
        btnStudent.setOnClickListener(this);
        btnTeacher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnStudent) {
            startActivity(new Intent(this, FindStudentActivity.class));
        } else if (v == btnTeacher) {
            startActivity(new Intent(this, FindTeacherActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
