/*
 * Click handler for a usable car's button. It sends the car's getId() under the goodsId key
 * through CarBagAdapter.useCar, which shows the loading dialog and starts the request.
 */
package app.adapter;

import android.view.View;

import java.util.TreeMap;

class CarUseClickListener implements View.OnClickListener {
    final CarBagAdapter adapter;
    final int position;

    CarUseClickListener(CarBagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("goodsId", adapter.cars.get(position).getId() + "");
        adapter.useCar(args, position);
    }
}
