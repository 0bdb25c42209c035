package com.pelrerel.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Resource Activity class
 *
 */
public class ResourseActivity extends AppCompatActivity {

   /**
    * Called when the activity is starting.
    *
    * @param savedInstanceState Saved data
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_resourse);

      // Get selected resource and resource type (save from ContentActivity)
      int sourseId = getIntent().getIntExtra(ContentActivity.SOURSE, 1);
      String sourseType = getIntent().getStringExtra(ContentActivity.SOURSE_TYPE);

      // Show the resource type as the heading and the text of the resource
      TextView textViewTitle = findViewById(R.id.resourse_title);
      textViewTitle.setText(sourseType);
      TextView textViewText = findViewById(R.id.resourse_text);
      // Resource ids are 1-based, so resource 3 reads index 2, and a missing extra defaults to 1
      // and shows the first text. An id below 1 or past the array's end throws.
      textViewText.setText(getResources().getStringArray(R.array.resourse_texts)[sourseId - 1]);
   }
}
