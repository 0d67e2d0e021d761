/*
 * Keeps a list of BaseModel items in a MutableLiveData. setItems must run on the main thread
 * because it uses setValue, and getItems returns null until a list is set.
 */
package com.melrodor.android360.fragments.data;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alriza.api.models.BaseModel;

import java.util.ArrayList;

public class BaseViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<BaseModel>> items = new MutableLiveData<>();

    public void setItems(ArrayList<BaseModel> items){
        this.items.setValue(items);
    }

    public ArrayList<BaseModel> getItems(){
        return this.items.getValue();
    }
}
