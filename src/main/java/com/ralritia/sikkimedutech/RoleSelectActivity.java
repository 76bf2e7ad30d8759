/*
 * Lets a user with several roles choose which one to act as. It makes visible the buttons for
 * roles found in the stored role list, and a tap saves the chosen role and opens HomeActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.helpers.PrefManager;

public class RoleSelectActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnTeacher;
    Button btnStudent;
    Button btnParent;

    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_select);

        prefManager = new PrefManager(this);

        btnTeacher = (Button) findViewById(R.id.btn_role_teacher);
        btnParent = (Button) findViewById(R.id.btn_role_parent);
        btnStudent = (Button) findViewById(R.id.btn_role_student);

        btnTeacher.setOnClickListener(this);
        btnStudent.setOnClickListener(this);
        btnParent.setOnClickListener(this);

        // Roles are stored colon-separated, so for example "Teacher:Parent" shows two buttons;
        // names other than the three known roles are skipped.
        String[] splitRoles = prefManager.getRoles().split(":");

        for (String role : splitRoles) {
            switch (role) {
                case "Teacher":
                    btnTeacher.setVisibility(View.VISIBLE);
                    break;
                case "Parent":
                    btnParent.setVisibility(View.VISIBLE);
                    break;
                case "Student":
                    btnStudent.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == btnTeacher) {
            prefManager.setRole("Teacher");
        } else if(view == btnParent) {
            prefManager.setRole("Parent");
        } else {
            prefManager.setRole("Student");
        }

        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(i);

        // Finished so that Back from the home screen does not return here.
        finish();
    }
}
