/*
 * Shows the students found for a school, class and date of birth that the launching Intent passed
 * in, and lets the user pick one. The "Students" list extra feeds FoundStudentAdapter directly. A
 * tapped row's StudentView is forwarded as "StudentInfo" to ActivateStudentActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;

import java.util.ArrayList;

public class FoundStudentsActivity extends AppCompatActivity {

    ArrayList<StudentView> fileList = new ArrayList<>();
    TextView txtSchool, txtClass, txtDOB;
    String SchoolName, DOB, ClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_students);

        // The extra must have been put as a serializable ArrayList of StudentView; the cast is
        // unchecked.
        fileList = (ArrayList<StudentView>) getIntent().getSerializableExtra("Students");
        SchoolName = getIntent().getStringExtra("SchoolName");
        ClassName = getIntent().getStringExtra("ClassName");
        DOB = getIntent().getStringExtra("DOB");

        txtSchool = findViewById(R.id.txt_School);
        txtClass = findViewById(R.id.txt_Class);
        txtDOB = findViewById(R.id.txt_dob);
        txtSchool.setText(SchoolName);
        // The class and date of birth get fixed labels in front, so a missing extra still shows
        // the label followed by "null".
        txtClass.setText("Class - " + ClassName);
        txtDOB.setText("DOB - " + DOB);

        ListView listProducts = findViewById(R.id.list_students);

        FoundStudentAdapter adapter = new FoundStudentAdapter(getApplicationContext(), fileList);
        listProducts.setAdapter(adapter);

        listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shares this same list, so the clicked position indexes the student
                // shown in that row.
                StudentView headOfSchool = (StudentView) fileList.get(position);
                Intent intent = new Intent(FoundStudentsActivity.this, ActivateStudentActivity.class);
                intent.putExtra("StudentInfo", headOfSchool);
                startActivity(intent);
            }
        });
    }
}
