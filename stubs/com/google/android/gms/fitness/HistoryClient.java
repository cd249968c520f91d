// Stand-in for play-services-fitness's HistoryClient (Google Fit is not here): the data sets an
// app inserts or updates are kept in memory, per account, so a run can read back what reached
// Fit.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryClient {
    private static final List<DataSet> STORED = Collections.synchronizedList(new ArrayList<>());

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        return keep(dataSet);
    }

    public Task<Void> updateData(DataUpdateRequest request) {
        return keep(request.getDataSet());
    }

    private Task<Void> keep(DataSet dataSet) {
        if (account == null || account.getEmail() == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        STORED.add(dataSet);
        return Tasks.forResult(null);
    }

    /** Every data set written so far. */
    public static List<DataSet> stored() {
        return new ArrayList<>(STORED);
    }
}
