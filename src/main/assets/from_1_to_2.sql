ALTER TABLE plant_table ADD COLUMN temperatureReq TEXT;
ALTER TABLE plant_table ADD COLUMN humidityReq TEXT;
ALTER TABLE plant_table ADD COLUMN propagationReq TEXT;
