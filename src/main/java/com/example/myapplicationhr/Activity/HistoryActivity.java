/*
 * Hosts a single Tab_Data_Fragment in the history_content container. It copies the userName and
 * nickName extras from the launching intent into a fresh bundle for the fragment. It also lets the
 * fragment's backFlag decide whether the back key leaves the screen.
 */
package com.example.myapplicationhr.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.myapplicationhr.R;

public class HistoryActivity extends AppCompatActivity {

    private Tab_Data_Fragment dataFragment;
    private FragmentTransaction transaction;
    Bundle  userNameBundle;
    Bundle dataBundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);




        //获取上一个页面传来的包
        userNameBundle = getIntent().getExtras();
        //取出传来过来的数据
        String userName = userNameBundle.getString("userName");
        String nickName=userNameBundle.getString("nickName");
        //包
        dataBundle = new Bundle();
        dataBundle.putString("userName",userName);
        dataBundle.putString("nickName",nickName);
        System.out.println("测试Analysis里面的USername"+userName);
        Toast.makeText(this, "下拉刷新，上拉加载更多数据~", Toast.LENGTH_LONG).show();
        // After a recreation the restored fragment is taken, with its own arguments; else a new one is added.
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        if (savedInstanceState != null) {
            dataFragment = (Tab_Data_Fragment) getSupportFragmentManager().findFragmentById(R.id.history_content);
        }
        if( dataFragment == null){
            dataFragment = new Tab_Data_Fragment();
            dataFragment.setArguments(dataBundle);
            getSupportFragmentManager().beginTransaction().add(R.id.history_content,dataFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // When backFlag is false the key press is swallowed and nothing happens. When it is true
        // the activity finishes.
        if(dataFragment.backFlag == true) {
            super.onBackPressed();
            finish();
        }

    }
}
