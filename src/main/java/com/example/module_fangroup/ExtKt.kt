/*
 * Adds two extension helpers: one starts an activity whose class is a reified type parameter, and
 * one fetches a repository by class from the ReposityManager singleton.
 */
package com.example.module_fangroup

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.hipi.vm.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager

inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivityy(context: Context) {
    val intent = Intent(context, T::class.java)
    startActivity(intent)
}

/**
 * Passes c (which must not be null) to ReposityManager's getRepository.
 */
fun <T>BaseViewModel.getRepo(c:Class<T>?):T{
    return  ReposityManager.getInstance().getRepository(c!!)
}
