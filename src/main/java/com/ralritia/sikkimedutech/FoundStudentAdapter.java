/*
 * Binds a list of StudentView objects to the rows of a ListView, one row per student showing name,
 * guardian name, gender, code and photo. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder stored as the row's tag, so reused rows
 * skip the findViewById lookups.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

/**
 * Shows found students in a list.
 * Uses a List 'mList' of type - <StudentView>, to populate the list
 */
public class FoundStudentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so the count and rows follow the caller's list and each
     * position maps directly to an index in it.
     */
    private List<StudentView> mList;
    private Context mContext;

    FoundStudentAdapter(Context context, List<StudentView> classlist) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        mList = classlist;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the student if
        // the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StudentView student = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters of the row's root in the XML
            // are not resolved against the ListView.
            convertView = mInflater.inflate(R.layout.list_item_found_student, null);

           holder.imgStudent = convertView.findViewById(R.id.student_photo);
            holder.txtStdName = convertView.findViewById(R.id.txt_student_name);
            holder.txtFatherName = convertView.findViewById(R.id.txt_father_name);
          holder.txtGender = convertView.findViewById(R.id.txt_student_gender);
            holder.txtCode = convertView.findViewById(R.id.txt_student_code);

            convertView.setTag(holder);


        } else {
            // A recycled row still shows the previous student's data; every field is overwritten
            // below, including the photo in both branches, so nothing carries over between rows.
            holder = (ViewHolder) convertView.getTag();

        }

        holder.txtStdName.setText(student.StudentName);
       holder.txtFatherName.setText(student.GuardianName);
        holder.txtGender.setText(student.StudentGender);
        // The photo is kept as a string and turned into a bitmap by ImageConversion. Null or empty
        // skips the decode, and the default user_image is shown.
        if (student.StudentPhoto!=null && !student.StudentPhoto.equals("")) {
            Bitmap bitmap = ImageConversion.StringToBitMap(student.StudentPhoto);
            holder.imgStudent.setImageBitmap(bitmap);
        } else {
            holder.imgStudent.setImageResource(R.drawable.user_image);
        }
        holder.txtCode.setText(student.StudentCode);

        return convertView;

    }

    /**
     * Caches one row's child views; it is created once per inflated row and kept in that row's
     * tag.
     */
    private class ViewHolder {
        RoundedImageView imgStudent;
        TextView txtStdName;
        TextView txtFatherName;
        TextView txtGender;
        TextView  txtCode;


    }
}
