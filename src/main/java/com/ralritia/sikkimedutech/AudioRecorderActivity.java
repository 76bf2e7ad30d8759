/*
 * Records microphone audio to the path given in the "FileName" extra and tells the calling
 * activity whether that file exists. onClick drives the flow: Record starts the chronometer and
 * startRecording, Stop ends it through stopRecording, No deletes the file and closes, and Yes
 * returns RESULT_OK with "IsFilePresent". mRecorder is null whenever no recorder is held, and
 * stopRecording and onPause check for that.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class AudioRecorderActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String LOG_TAG = "Recorder";
    ImageButton btnRecord,btnStop,btnYes,btnNo;
    TextView txtInfo;
    Chronometer myChronometer;
    private String fileName;
    private MediaRecorder mRecorder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);

        fileName=getIntent().getStringExtra("FileName");
        btnRecord=(ImageButton)findViewById(R.id.btn_Record);
        btnStop=(ImageButton)findViewById(R.id.btn_Stop);
        btnYes=(ImageButton)findViewById(R.id.btn_Yes);
        btnNo=(ImageButton)findViewById(R.id.btn_No);
        txtInfo=(TextView)findViewById(R.id.txt_Recorder_Info);
        myChronometer = (Chronometer)findViewById(R.id.chronometer);

        btnRecord.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
    }

    private void startRecording() {
        // MediaRecorder needs this order: audio source before output format, then output file and
        // encoder after the format, then prepare before start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the recorder without calling stop, which ends any recording
        // in progress.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
    @Override
    public void onClick(View v) {
        if (v==btnRecord){
            myChronometer.start();
            btnRecord.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
            txtInfo.setText("Recording..");
            startRecording();
        }
        else {
            if (v==btnStop){
                // Stop is disabled after one press and Record is already hidden, so one visit to
                // this screen makes at most one recording.
                btnStop.setEnabled(false);
                txtInfo.setText("Stopped..");
                myChronometer.stop();
                stopRecording();
            }
            else {
                if(v==btnNo){
                    File fl=new File(fileName);
                    if (fl.exists()){
                        fl.delete();
                    }
                    finish();
                }
                else if (v==btnYes){
                    File fl=new File(fileName);
                    Intent returnIntent = new Intent();
                    // The caller gets RESULT_OK even when no file was written; IsFilePresent tells
                    // it whether one exists.
                    returnIntent.putExtra("IsFilePresent",fl.exists());
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        }
    }
}
