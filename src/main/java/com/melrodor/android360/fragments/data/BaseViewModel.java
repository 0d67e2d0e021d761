package com.melrodor.android360.fragments.data;

import android.arch.lifecycle.ViewModel;

import com.alriza.api.models.BaseModel;

import java.util.ArrayList;

public class BaseViewModel extends ViewModel {
    private final android.arch.lifecycle.n<ArrayList<BaseModel>> items = new android.arch.lifecycle.n<>();

    public void setItems(ArrayList<BaseModel> items){
        this.items.b(items);
    }

    public ArrayList<BaseModel> getItems(){
        return this.items.a();
    }
}
