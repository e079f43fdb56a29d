package com.renlavex.hairsalonphotoeditor;

import androidx.appcompat.app.AppCompatActivity;

public class FolderActivity extends AppCompatActivity {
}
