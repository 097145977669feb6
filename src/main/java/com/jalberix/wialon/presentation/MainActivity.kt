package com.jalberix.wialon.presentation

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.R

class MainActivity : AppCompatActivity() {

    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        router = Conductor.attachRouter(this, requireViewById<ViewGroup>(R.id.controllerContainer), savedInstanceState)
            .setPopRootControllerMode(Router.PopRootControllerMode.NEVER)
    }

    fun showFullScreen(controller: Controller) {
        router.pushController(RouterTransaction.with(controller))
    }

    override fun onBackPressed() {
        if (!router.handleBack()) super.onBackPressed()
    }
}
