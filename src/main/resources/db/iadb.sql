-- Database iadb, read through dappDataSource as iadb.<table>: schema and seed.

-- YJS menu map
